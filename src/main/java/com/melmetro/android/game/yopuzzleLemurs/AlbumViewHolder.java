/*
 * Caches one album row's icon, title and subtitle views as the row's tag.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
	public ImageView icon; 
	public TextView title;
	public TextView discr;
	final AlbumAdapter adapter;
	
	AlbumViewHolder(AlbumAdapter adapter) {
		this.adapter = adapter;
	}
}
