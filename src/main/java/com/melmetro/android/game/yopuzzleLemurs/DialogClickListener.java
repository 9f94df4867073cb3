/*
 * Routes dialog button presses for the puzzle view after playing the click sound, choosing the
 * action from game.lastDialogType. Button 2 runs the dialog's main action, and button 3 either
 * resumes play or records that the game was rated.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.DialogInterface;

/**
 * Handles clicks for the dialogs.
 */
class DialogClickListener implements DialogInterface.OnClickListener {

	final PuzzleView game;

	DialogClickListener(PuzzleView game) {
		this.game = game;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		game.soundManager.playClick();

		// Case 1 hides the next button before passing the current board bitmap to setWallpaper,
		// and case 3 pauses before asking the main handler for the menu page.
		if (which == 2) {
			switch (game.lastDialogType) {
			case 0:
				game.hideMainPanel(true);
				game.completeLevel();
				break;
			case 1:
				game.resultPanel.setNextVisible(false);
				game.actions.setWallpaper(game.gameView.getBitmap(), game.eventHandler);
				break;
			case 2:
				game.mainHandler.sendEmptyMessage(7);
				break;
			case 3:
				game.onPause();
				YoPuzzle.sendMessage(game.mainHandler, 1, YoPuzzle.PAGE_MENU, 0);
			}
		} else if (which == 3) {
			// Setting viewState back to PLAYING lets GameTimer count again.
			if (game.lastDialogType == 0){
				game.hideMainPanel(false);
				game.viewState = PuzzleView.PLAYING;
			} else if (game.lastDialogType == 2){
				game.preferences.setRatedGame(true);
			}
		}
	}
}
