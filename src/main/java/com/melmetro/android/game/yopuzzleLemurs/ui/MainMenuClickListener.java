/*
 * Returns from the saved-games page to the menu page by posting YoPuzzle.PAGE_MENU through the
 * panel's handler, then plays the click sound.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;

import com.melmetro.android.game.yopuzzleLemurs.SoundManager;
import com.melmetro.android.game.yopuzzleLemurs.YoPuzzle;

class MainMenuClickListener implements View.OnClickListener {

	final SavedGamesPanel panel;

	MainMenuClickListener(SavedGamesPanel panel) {
		this.panel = panel;
	}

	public void onClick(View v) {

		YoPuzzle.sendMessage(panel.handler, 1, YoPuzzle.PAGE_MENU, 0);
		SoundManager.getInstance(panel.context).playClick();
	}
}
