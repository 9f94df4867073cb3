/*
 * Maps each navigation button id to an empty message on the bar's handler: close 5, settings 6,
 * info 8 and refresh 24. A click sound plays for every tap, matched or not.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;

import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.SoundManager;

class NavigationClickListener implements View.OnClickListener {
		
	final NavigationBar owner;

	NavigationClickListener(NavigationBar owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			owner.handler.sendEmptyMessage(5);
			break;

		case R.id.btn_setting:
			owner.handler.sendEmptyMessage(6);
			break;

		case R.id.btn_info:
			owner.handler.sendEmptyMessage(8);
			break;

		case R.id.btn_refresh:
			owner.handler.sendEmptyMessage(24);
			break;
		}
		SoundManager.getInstance(owner.context).playClick();
	}

}
