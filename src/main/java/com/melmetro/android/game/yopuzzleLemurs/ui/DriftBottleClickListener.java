/*
 * Handles clicks on the drift-bottle panel: the main-menu button posts an empty message with
 * what=-1 to the panel's handler, and every click, matched or not, then plays the shared click
 * sound.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;

import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.SoundManager;

class DriftBottleClickListener implements View.OnClickListener {

	final DriftBottlePanel panel;

	DriftBottleClickListener(DriftBottlePanel panel) {
		this.panel = panel;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.BtnMainMenu:
			panel.handler.sendEmptyMessage(-1);
			break;
		default:
			break;
		}
		SoundManager.getInstance(panel.context).playClick();
	}
}
