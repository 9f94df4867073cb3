/*
 * When a grid cell is tapped, fetches that position's AlbumInfo from the grid's adapter and passes
 * its id, title and index to the chooser's WebGameBridge.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final AlbumChooser albumView;
	AlbumItemClickListener(AlbumChooser albumView) {
		this.albumView = albumView;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, 
			long id) {
		AlbumInfo ai = (AlbumInfo)parent.getAdapter().getItem(position);
		this.albumView.callback.selected_album(ai.albumId, ai.title, ai.index);
	}
}
