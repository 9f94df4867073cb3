/*
 * Adds the two entries of the long-press menu on the saved-games grid; their item ids 0 and 1 are
 * the cases that SavedGamesPanel.handleContextItem maps to the detail and delete dialogs.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.ContextMenu;
import android.view.View;

import com.melmetro.android.game.yopuzzleLemurs.R;

class ContextMenuCreator implements View.OnCreateContextMenuListener {

	final SavedGamesPanel panel;

	ContextMenuCreator(SavedGamesPanel panel) {
		this.panel = panel;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		menu.add(0, 0, 0, R.string.menu_detail);
		menu.add(0, 1, 0, R.string.menu_delete);
	}

}
