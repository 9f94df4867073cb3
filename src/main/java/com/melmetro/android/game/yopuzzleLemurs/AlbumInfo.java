/*
 * Holds one album entry for the grid: its id, position, title, subtitle and thumbnail, together
 * with the owning chooser.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.graphics.Bitmap;

class AlbumInfo {

	final AlbumChooser owner;
	AlbumInfo(AlbumChooser owner) {
		this.owner = owner;
	}

	public String albumId;
	public int index;
	public String title;
	public String subtitle;
	public Bitmap thumbnail;

}
