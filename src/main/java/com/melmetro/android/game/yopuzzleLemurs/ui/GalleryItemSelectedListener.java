/*
 * Keeps the setup screen's title and arrow buttons in step with the gallery selection, mapping
 * each position to a game type id.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener{
	final GameSetupPanel panel;
	GalleryItemSelectedListener(GameSetupPanel panel){
		this.panel = panel;
	}
	public void onItemSelected(AdapterView parent, View v, int position, long id){
		// Position 0 gives type 6, so the title is gameTypeNames[5]; names are indexed by type
		// minus one.
		int type = GameSetupPanel.GAME_TYPE_IDS[position];
		panel.titleSwitcher.setText(panel.gameTypeNames[type-1]);
		
        if( position<1 ){
        	panel.prevButton.setEnabled(false);
        	panel.nextButton.setEnabled(true);
        } else if( position>GameSetupPanel.GAME_TYPE_IDS.length-2 ){
        	panel.prevButton.setEnabled(true);
        	panel.nextButton.setEnabled(false);
        } else {
    		panel.prevButton.setEnabled(true);
    		panel.nextButton.setEnabled(true);
        }
    }

	public void onNothingSelected(AdapterView parent) {
	}
}
