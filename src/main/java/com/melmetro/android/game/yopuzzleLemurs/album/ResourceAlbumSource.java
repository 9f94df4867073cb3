/*
 * Serves the built-in album as 32 levels decoded from app drawables, so no download or storage is
 * needed.
 */
package com.melmetro.android.game.yopuzzleLemurs.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melmetro.android.game.yopuzzleLemurs.R;

public class ResourceAlbumSource extends AlbumSource {

	private Context context;
	
	public ResourceAlbumSource(Context context) {
		this.context = context;
	}
	
	@Override
	public int getLevelCount() {
		return 32;
	}
	
	/**
	 * Levels run from 1 to 32, so level 3 decodes album_01 + 2.
	 */
	@Override
	public Bitmap decodeLevel(int level, BitmapFactory.Options opts) {
		// The album drawables have consecutive resource ids.
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.album_01+level-1, opts);
	}
}
