/*
 * Switches to the loading view only if a load is still in progress when this posted task finally
 * runs.
 */
package com.melmetro.android.game.yopuzzleLemurs;

class ShowLoadingTask implements Runnable {
	final AlbumChooser albumView;
	ShowLoadingTask(AlbumChooser albumView) {
		this.albumView = albumView;
	}
	public void run() {
		if ( this.albumView.loadState==AlbumChooser.STATE_LOADING ) this.albumView.switchView(true);
	}
}
