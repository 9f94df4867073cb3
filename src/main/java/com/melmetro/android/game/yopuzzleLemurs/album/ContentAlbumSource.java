/*
 * Maps each level to an image found through the content resolver by album name and level number,
 * and decodes it straight from the returned file path.
 */
package com.melmetro.android.game.yopuzzleLemurs.album;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melmetro.android.game.yopuzzleLemurs.PuzzleInfo;
import com.melmetro.android.game.yopuzzleLemurs.f.GalleryQuery;

/**
 * Loads album images through the content resolver.
 *
 */
public class ContentAlbumSource extends AlbumSource {

	private Context context;
	private final PuzzleInfo info;
	
	public ContentAlbumSource(Context context, PuzzleInfo puzzle) {
		this.context = context;
		this.info = puzzle;
	}
	
	@Override
	public int getLevelCount() {
		// info.levelCount holds the level count for this source.
		return info.levelCount;
	}
	
	@Override
	public Bitmap decodeLevel(int level, BitmapFactory.Options opts) {
		
		ContentResolver resolver = context.getContentResolver();
		// A level with no matching image yields a null path and so a null bitmap, which LoadThread
		// treats as a failed level.
		String imagePath = GalleryQuery.queryFirstImagePath(resolver, info.name, level);
		return((imagePath == null)? null : BitmapFactory.decodeFile(imagePath, opts));
	}
}
