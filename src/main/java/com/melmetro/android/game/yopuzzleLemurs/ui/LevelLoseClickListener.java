/*
 * Turns taps on the lose panel's retry and main-menu buttons into empty messages 15 and -1 on the
 * owner's handler. A click sound then plays for every tap, even one whose id matches no case.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;

import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.SoundManager;

class LevelLoseClickListener implements View.OnClickListener {
	final LevelLoseView owner;

	LevelLoseClickListener(LevelLoseView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BtnRetry:
			owner.handler.sendEmptyMessage(15);
			break;

		case R.id.BtnMainMenu:
			owner.handler.sendEmptyMessage(-1);
			break;
		}
		SoundManager.getInstance(owner.context).playClick();
	}

}
