/*
 * Advances the help switcher one frame per click. The click past the last frame posts what=5 once;
 * later clicks change nothing, because frameIndex keeps growing past frames.length.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;
import android.widget.ImageSwitcher;

class HelpClickListener implements View.OnClickListener{
	
	final HelpPanel panel;
	HelpClickListener(HelpPanel panel){
		this.panel=panel;
	}
	
	public void onClick(View view){
		ImageSwitcher switcher = (ImageSwitcher)view;
		
		panel.frameIndex++;
		if( panel.frameIndex < panel.frames.length ){
			switcher.setImageResource(panel.frames[panel.frameIndex]);
		} else if( panel.frameIndex == panel.frames.length ) {
			panel.handler.sendEmptyMessage(5);
		}		
	}

}
