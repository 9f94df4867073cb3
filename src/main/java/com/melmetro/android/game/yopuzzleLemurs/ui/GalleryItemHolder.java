/*
 * Holds the icon and title views of one inflated grid row, stored as that row's tag.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.widget.ImageView;
import android.widget.TextView;

class GalleryItemHolder {

	public ImageView icon;
	public TextView title;
	
	final GalleryAdapter adapter;

	GalleryItemHolder(GalleryAdapter adapter) {
		this.adapter = adapter;
	}

}
