/*
 * Handles status bar clicks: the menu button posts an empty message with what=19 to the panel's
 * handler, and any click then plays the shared click sound.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;

import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.SoundManager;

class StatusBarClickListener implements View.OnClickListener {

	final StatusBarPanel panel;

	StatusBarClickListener(StatusBarPanel panel) {
		this.panel = panel;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.BtnMenu:
			panel.handler.sendEmptyMessage(19);
			break;
		default:
			break;
		}
		SoundManager.getInstance(panel.context).playClick();
	}
}
