package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The view holder pattern to speed up the Android view services.
 */
class ViewHolder {

	/**
	 * Stored as each row's tag by GameListAdapter.getView.
	 */
	final GameListAdapter adapter;

	ViewHolder(GameListAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageView thumbnailView;
	public TextView titleView;
}
