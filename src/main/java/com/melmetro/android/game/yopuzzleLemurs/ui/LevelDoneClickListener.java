/*
 * Turns clicks on the level-complete panel into handler messages: main menu -1, next level 16,
 * save picture 17, set wallpaper 18. The click sound plays afterwards, even for unmatched ids.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;

import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.SoundManager;

class LevelDoneClickListener implements View.OnClickListener{
	
	final LevelDonePanel panel;
	LevelDoneClickListener(LevelDonePanel panel){
		this.panel = panel;
	}
	
	public void onClick(View view){
		switch( view.getId() ){
		case R.id.BtnMainMenu:
			panel.handler.sendEmptyMessage(-1);
			break;
		case R.id.BtnSavePicture:
			panel.handler.sendEmptyMessage(17);
			break;
		case R.id.BtnSetWallpaper:
			panel.handler.sendEmptyMessage(18);
			break;
		case R.id.BtnNextLevel:
			panel.handler.sendEmptyMessage(16);
			break;
		}
		SoundManager.getInstance(panel.context).playClick();
	}		

}
