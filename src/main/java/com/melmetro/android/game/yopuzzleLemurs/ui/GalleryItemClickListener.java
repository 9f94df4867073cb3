/*
 * Routes a grid tap by the item's type. Back reloads the album list, and a gallery item loads that
 * album's images. An image item hands its PuzzleInfo and a one-based position to the callback.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;
import android.widget.AdapterView;

import com.melmetro.android.game.yopuzzleLemurs.PuzzleInfo;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {

	final AlbumBrowser owner;

	GalleryItemClickListener(AlbumBrowser owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		GalleryItem item = (GalleryItem)parent.getAdapter().getItem(position);
		switch (item.type) {
		case 0: // back button
			owner.adapter.clearItems();
			owner.albumNameView.setText(null);
			new LoadAlbumsTask(owner).execute();
			break;
		case 1: // gallery
			owner.adapter.clearItems();
			owner.albumNameView.setText(item.title);
			new LoadAlbumImagesTask(owner).execute((PuzzleInfo)item.data);
			break;
		case 2: // image
			PuzzleInfo info = (PuzzleInfo)item.data;
			// position is zero-based from the image load loop, so the first image is passed as 1.
			owner.callback.selected_external_gallery(info, item.position + 1);
			break;
		}
	}

}
