/*
 * Handles the two buttons on the load-failed page by view id: Reload forces the current album to
 * load again, and the other opens the device's wireless settings.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.view.View;

import com.melmetro.android.game.yopuzzleLemurs.f.NetworkUtils;

class ButtonClickListener implements View.OnClickListener {
	final AlbumChooser albumView;
	ButtonClickListener(AlbumChooser albumView) {
		this.albumView = albumView;
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BtnReload:
			this.albumView.reload();
			break;
		case R.id.BtnSetNet:
			NetworkUtils.openWirelessSettings( this.albumView.context );
			break;
		}
	}
}
