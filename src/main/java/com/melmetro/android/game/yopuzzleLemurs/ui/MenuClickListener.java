/*
 * Maps each game-menu button id to an empty message code on the menu's handler. An id without a
 * case sends no message, but the click sound still plays.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;

import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.SoundManager;

class MenuClickListener implements View.OnClickListener {

	final GameMenu menu;

	MenuClickListener(GameMenu menu) {
		this.menu = menu;
	}

	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.BtnRestart:
				menu.handler.sendEmptyMessage(14);
				break;

			case R.id.BtnMoreGame:
				menu.handler.sendEmptyMessage(20);
				break;

			case R.id.BtnMainMenu:
				menu.handler.sendEmptyMessage(-1);
				break;

			case R.id.BtnRearrange:
				menu.handler.sendEmptyMessage(22);
				break;

			case R.id.BtnPreview:
				menu.handler.sendEmptyMessage(21);
				break;

			case R.id.BtnShowEdge:
				menu.handler.sendEmptyMessage(28);
				break;

			case R.id.BtnBackground:
				menu.handler.sendEmptyMessage(26);
				break;

		}

		SoundManager.getInstance(menu.context).playClick();
	}

}
