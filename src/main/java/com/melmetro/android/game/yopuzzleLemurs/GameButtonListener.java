/*
 * Handles the game panel buttons after a click sound: reload and skip level share one path that
 * hides the main panel and loads a picture, and main menu goes through handleBack.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.view.View;

/**
 * Listener button clicked.
 */
class GameButtonListener implements View.OnClickListener {

	final PuzzleView game;

	GameButtonListener(PuzzleView game) {
		this.game = game;
	}

	@Override
	public void onClick(View view) {
		game.soundManager.playClick();

		switch (view.getId()) {
		case R.id.BtnReload:
		case R.id.BtnSkipLevel:
			game.hideMainPanel(true);
			game.loadPicture();
			break;
		case R.id.BtnMainMenu:
			game.handleBack();
			break;
		}
	}
}
