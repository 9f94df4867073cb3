/*
 * Runnable that the loader tasks post to refresh the grid adapter on the UI thread.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

class NotifyAdapterTask implements Runnable {
	
	final AlbumBrowser owner;

	NotifyAdapterTask(AlbumBrowser owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.adapter.notifyDataSetChanged();
	}

}
