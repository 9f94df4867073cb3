/*
 * Handles the buttons of the offline warning dialog: which 2 asks the handler to load the save
 * anyway (code 21), 3 opens wireless settings, other values do nothing.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.DialogInterface;

import com.melmetro.android.game.yopuzzleLemurs.f.NetworkUtils;

class OfflineDialogListener implements DialogInterface.OnClickListener {

	final SavedGamesPanel panel;
	final GameEntry game;

	OfflineDialogListener(SavedGamesPanel panel, GameEntry game) {
		this.panel = panel;
		this.game = game;
	}

	public void onClick(DialogInterface dialog, int which) {

		if (which == 2) {
			panel.sendMessage(game.save.filePath, 21);
		}
		else if (which == 3) {
			NetworkUtils.openWirelessSettings(panel.context);
		}

	}
}
