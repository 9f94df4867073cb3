/*
 * Starts a search when Enter is pressed in the keyword field, as the search button does.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.view.KeyEvent;
import android.view.View;

class KeywordKeyListener implements View.OnKeyListener {
    final ImageSearchController controller;
    KeywordKeyListener(ImageSearchController owner) {
    	controller = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	boolean rc = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			controller.onSearchClicked();
			// Only Enter's key-down is consumed; all other events pass on.
			rc = true;
		}
		return rc;
	}
}
