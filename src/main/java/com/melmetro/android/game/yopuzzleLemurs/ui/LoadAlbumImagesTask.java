/*
 * Lists one album's images off the UI thread. It fills the adapter with a back item, then one
 * image item per path, each carrying the album's PuzzleInfo. The grid refreshes when refreshTask
 * is posted to rootView, which runs notifyDataSetChanged on the UI thread.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.os.AsyncTask;

import com.melmetro.android.game.yopuzzleLemurs.PuzzleInfo;
import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.f.GalleryQuery;

import java.util.ArrayList;
import java.util.Iterator;

class LoadAlbumImagesTask extends AsyncTask<PuzzleInfo, Void, Void> {
	
	final AlbumBrowser owner;

	LoadAlbumImagesTask(AlbumBrowser owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(PuzzleInfo[] params) {
		return loadImages(params);
	}

	protected Void loadImages(PuzzleInfo... bucket) {
		PuzzleInfo info = bucket[0];
				
		ArrayList paths = GalleryQuery.queryImagePaths(owner.resolver, info.name, 0, 0);
		// A missing or empty result adds nothing and skips the refresh post, leaving the grid that
		// clearItems already emptied.
		if ((paths == null) || (paths.size() == 0)) {
			return null;
		} else {
			// info.levelCount is overwritten with the album's image count.
			info.levelCount = paths.size();
		}
		
		String backName = owner.resources.getString(R.string.text_back);
		owner.addItem(0, backName, 0, // back item
				null, null);

		//add basic gallery info
		int index = 0;
		Iterator it = paths.iterator();
		while (it.hasNext()) {
			String path = (String)it.next();
			owner.addItem(index, null, 2, // image item
					path, info);
			++index;
		}
		owner.rootView.post(owner.refreshTask); // owner.adapter.notifyDataSetChanged
		return null;
	}

}
