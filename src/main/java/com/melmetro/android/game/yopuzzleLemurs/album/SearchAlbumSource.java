package com.melmetro.android.game.yopuzzleLemurs.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melmetro.android.game.yopuzzleLemurs.PagedImageSource;
import com.melmetro.android.game.yopuzzleLemurs.PuzzleInfo;
import com.melmetro.android.game.yopuzzleLemurs.f.NetworkUtils;

import java.io.File;

/**
 * Loads images from the URLs listed by the puzzle's adapter.
 *
 */
public class SearchAlbumSource extends AlbumSource {

	private Context context;
	private PagedImageSource source;
	
	public SearchAlbumSource(Context context, PuzzleInfo puzzle) {
		this.context = context;
		// The level count is the adapter's getMoveCount(). With ImageSearchSource that is the URLs
		// collected so far, so it can grow while a search runs.
		this.source = puzzle.adapter;
	}
	
	@Override
	public int getLevelCount() {
		return((source == null)? 0 : source.getMoveCount());
	}
	
	@Override
	public Bitmap decodeLevel(int level, BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		if (source != null) {
			// Level 1 is tile name 0. Every call, bounds-only passes included, downloads afresh
			// and deletes the temp file.
			String urlStr = source.getTileName(level - 1);
			File file = NetworkUtils.downloadToTempFile(context, urlStr, ".jpg");
			if (file != null) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
				file.delete();
			}
		}
		return bitmap;
	}
}
