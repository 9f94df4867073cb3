/*
 * Dispatches every click on the setup screen. Arrow buttons scroll the gallery and the mode radio
 * buttons call setMode. Back, tour, custom and start post messages to the panel's handler, reading
 * type and mode from the panel at click time.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.os.Message;
import android.view.View;

import com.melmetro.android.game.yopuzzleLemurs.ChallengeParams;
import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.YoPuzzle;

class GameSetupClickListener implements View.OnClickListener {
	final GameSetupPanel panel;

	GameSetupClickListener( GameSetupPanel panel ) {
		this.panel = panel;
	}

	/**
	 * The click sound plays first for every click. Tour sends message 1 with PAGE_TOUR and the
	 * selected type, and Custom sends 1 with PAGE_CUSTOM. Start posts what=0 carrying type and mode
	 * in ChallengeParams.
	 */
	public void onClick(View view) {
		panel.soundManager.playClick();
		switch (view.getId()) {
		case R.id.BtnTour:
			YoPuzzle.sendMessage(panel.handler, 1,
					YoPuzzle.PAGE_TOUR, panel.getGameType());
			break;
		// Scrolling moves the gallery selection, and the gallery's item-selected listener then
		// refreshes the title and the arrow states.
		case R.id.BtnGamePrev: {
			panel.scrollGallery(panel.gallery, false);
			break;
		}
		case R.id.BtnGameNext: {
			panel.scrollGallery(panel.gallery, true);
			break;
		}
		// Radio ids map to modes 0, 1 and 2; setMode also swaps the start and custom buttons.
		case R.id.RbChallengeMode:
			panel.setMode(0);
			break;
		case R.id.RbKidMode:
			panel.setMode(1);
			break;
		case R.id.RbCustomMode:
			panel.setMode(2);
			break;
		case R.id.BtnGameBack: {
			panel.handler.sendEmptyMessage(5);
			break;
		}
		case R.id.BtnStartPlay: {
			// A fresh ChallengeParams carries only game and mode from here; its other fields keep
			// whatever its constructor gives them.
			ChallengeParams params = new ChallengeParams();
			params.game = panel.getGameType();
			params.gameMode = panel.getMode();
			Message message = new Message();
			message.what = 0;
			message.obj = params;
			panel.handler.sendMessage(message);
			break;
		}
		case R.id.BtnCustomGame: {
			YoPuzzle.sendMessage(panel.handler, 1,
					YoPuzzle.PAGE_CUSTOM, panel.getGameType());
			break;
		}
		}
	}
}
