/*
 * On each touch-down, gives the WebView focus if it lacks it, and returns false so the touch is
 * not consumed and the view still handles it.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener {
	final AlbumChooser albumView;
	FocusOnTouchListener(AlbumChooser albumView) {
		this.albumView = albumView;
	}
	public boolean onTouch(View v, MotionEvent event) {
		switch ( event.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			if ( !v.hasFocus() ) v.requestFocus();
			break;
		}
		return false;
	}
}
