/*
 * Base for the album image sources and owner of the LoadThread that decodes their levels. The
 * factory picks a subclass, and load starts or reuses a thread that calls back into getLevelCount,
 * decodeLevel and isPreloadEnabled on this object and posts results to the given Handler. The
 * defaults describe an empty album with no key, no levels and no preloading, where every level
 * reports as loaded.
 */
package com.melmetro.android.game.yopuzzleLemurs.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.melmetro.android.game.yopuzzleLemurs.PuzzleInfo;

import java.util.Objects;

public class AlbumSource {

	/**
	 * Holds at most one loader thread, which load and cancel replace or drop.
	 */
	private LoadThread loader = null;

	/**
	 * Picks the source by puzzle.source from 0 to 5. Any other value returns null.
	 */
	public static final AlbumSource create(Context context, PuzzleInfo puzzle) {
		AlbumSource source = null;
		switch (puzzle.source) {
		case 0:
			source = new ResourceAlbumSource(context);
			break;
		case 1:
			source = new FavoritesAlbumSource(context);
			break;
		case 2:
			source = new CachedAlbumSource(context, puzzle);
			break;
		case 3:
			source = new ContentAlbumSource(context, puzzle);
			break;
		case 4:
			source = new SearchAlbumSource(context, puzzle);
			break;
		case 5:
			source = new RemoteAlbumSource(context, puzzle);
			break;
		}
		return source;
	}

	public void load(int level, int maxWidth, int maxHeight, Handler handler) {
		if (getLevelCount() <= 0) 
			handler.sendEmptyMessage(8);

		if (level <= 0) 
			level = 1;
		
		handler.sendEmptyMessage(0);
		
		// A live thread is reused only when both its current level and its album key match, so a
		// repeated request keeps the work in progress. Any other live thread is asked to quit, and
		// a fresh one replaces it.
		if (loader != null && loader.isAlive()) {
			if (loader.getCurrentLevel() == level && Objects.equals(loader.getAlbumKey(), getKey())) {
				// Re-active old thread and re-configure it.
				loader.configure(handler, level, maxWidth, maxHeight);
				return;
			} else {
				// Request old thread to quit.
				loader.requestQuit();
				loader = null;
			}
		}
		loader = new LoadThread(this, this, getKey());
		loader.configure(handler, level, maxWidth, maxHeight);
		loader.start();
	}

	public void cancel() {
		if (loader != null) {
			loader.requestQuit();
			loader = null;
		}
	}
	
	public String getKey() {
		return null;
	}
	
	public boolean isPreloadEnabled() {
		return false;
	}
	
	public boolean isLoaded(int level) {
		return true;
	}
	
	public boolean isFullyLoaded() {
		return true;
	}
	
	public int getLevelCount() {
		return 0;
	}
	
	public int getLoadedCount() {
		return getLevelCount();
	}
	
	public Bitmap decodeLevel(int level, BitmapFactory.Options opts) {
		return null;
	}
}
