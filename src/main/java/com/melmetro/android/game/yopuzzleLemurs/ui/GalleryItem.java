/*
 * Plain record for one grid cell; type chooses how GalleryAdapter draws it and how
 * GalleryItemClickListener handles a tap on it.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

class GalleryItem {

	public String title;
	public int type;	// 0 back, 1 gallery, 2 image
	public int position;
	public String path;
	public Object data;
	
	final AlbumBrowser owner;

	GalleryItem(AlbumBrowser owner) {
		this.owner = owner;
	}

}
