/*
 * Shows the short no-gallery toast; LoadAlbumsTask posts it to rootView so it runs on the UI
 * thread.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.widget.Toast;

import com.melmetro.android.game.yopuzzleLemurs.R;

class NoGalleryToast implements Runnable {
	
	final LoadAlbumsTask task;

	NoGalleryToast(LoadAlbumsTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast.makeText(task.owner.context,
				R.string.no_gallery_found, Toast.LENGTH_SHORT)
				.show();
	}

}
