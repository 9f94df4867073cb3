/*
 * Runs when a button of the delete confirmation dialog is pressed: the entry leaves the list at
 * once, then the handler gets the save's file path with message code 22.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.DialogInterface;

class DeleteDialogListener implements DialogInterface.OnClickListener {

	final SavedGamesPanel panel;
	final GameEntry game;

	DeleteDialogListener(SavedGamesPanel panel, GameEntry game) {
		this.panel = panel;
		this.game = game;
	}

	public void onClick(DialogInterface dialog, int which) {

		// Any other button value leaves both the list and the handler untouched.
		if (which == 2) {

			panel.adapter.removeItem(game);
			panel.adapter.notifyDataSetChanged();

			panel.sendMessage(game.save.filePath, 22);
		}

	}

}
