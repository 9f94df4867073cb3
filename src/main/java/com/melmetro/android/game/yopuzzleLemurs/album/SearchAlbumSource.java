package com.melmetro.android.game.yopuzzleLemurs.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melmetro.android.game.yopuzzleLemurs.PagedImageSource;
import com.melmetro.android.game.yopuzzleLemurs.PuzzleInfo;
import com.melmetro.android.game.yopuzzleLemurs.f.NetworkUtils;

import java.io.File;

/**
 * Loads images from the URLs listed by the puzzle's search source.
 *
 */
public class SearchAlbumSource extends AlbumSource {

	private Context context;
	private PagedImageSource source;
	
	public SearchAlbumSource(Context context, PuzzleInfo puzzle) {
		this.context = context;
		// The level count is the search source's getUrlCount(). With ImageSearchSource that is the URLs
		// collected so far, so it can grow while a search runs.
		this.source = puzzle.searchSource;
	}
	
	@Override
	public int getLevelCount() {
		return((source == null)? 0 : source.getUrlCount());
	}
	
	@Override
	public Bitmap decodeLevel(int level, BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		if (source != null) {
			// Level 1 is URL 0. Every call, bounds-only passes included, downloads afresh
			// and deletes the temp file.
			String urlStr = source.getUrl(level - 1);
			File file = NetworkUtils.downloadToTempFile(context, urlStr, ".jpg");
			if (file != null) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
				file.delete();
			}
		}
		return bitmap;
	}
}
