/*
 * Queries image buckets off the UI thread and adds one gallery item for each bucket that has a
 * first image, using that image as its icon. The refresh is then posted to the UI thread.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.os.AsyncTask;

import com.melmetro.android.game.yopuzzleLemurs.PuzzleInfo;
import com.melmetro.android.game.yopuzzleLemurs.f.GalleryQuery;

import java.util.ArrayList;
import java.util.Iterator;

class LoadAlbumsTask extends AsyncTask<Void, Void, Void> {
	
	final AlbumBrowser owner;

	LoadAlbumsTask(AlbumBrowser owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void[] params) {
		return loadAlbums(params);
	}

	protected Void loadAlbums(Void... params) {
		ArrayList buckets = GalleryQuery.queryBuckets(owner.resolver);

		if ((buckets == null) || (buckets.size() == 0)) {
			// With no buckets, nothing is added and a toast is posted to rootView, because a Toast
			// must be shown from the UI thread.
			owner.rootView.post(new NoGalleryToast(this));
			return null;
		}

		//save gallery & image info
		Iterator it = buckets.iterator();
		while (it.hasNext()) {
			PuzzleInfo info = (PuzzleInfo)it.next();
			// image used as the album icon
			String path = GalleryQuery.queryFirstImagePath(owner.resolver, info.name, 1);
			if (path != null) {
				owner.addItem(0, info.path, 1, path, info); // gallery item
			}
		}
		owner.rootView.post(owner.refreshTask); // owner.adapter.notifyDataSetChanged
		return null;
	}

}
