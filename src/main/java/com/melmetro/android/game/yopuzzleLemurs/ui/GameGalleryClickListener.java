/*
 * Item-click listener for the setup panel's game gallery. It keeps the panel it is given and, on
 * every tap, calls that panel's sound manager.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;
import android.widget.AdapterView;

class GameGalleryClickListener implements AdapterView.OnItemClickListener{
	
	final GameSetupPanel panel;
	GameGalleryClickListener(GameSetupPanel panel){
		this.panel = panel;
	}
	
	/**
	 * Tapping an item only plays the click sound. The title and arrows follow selection, not
	 * clicks.
	 */
	public void onItemClick(AdapterView parent, View v, int position, long id){
		panel.soundManager.playClick();
	}
}
