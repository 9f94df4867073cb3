/*
 * Serves album levels downloaded from a remote image API and keeps each one as a JPEG in a
 * per-album folder on external storage. decodeLevel reads the cached copy when one exists.
 * Otherwise it downloads to a temp file, decodes that file and copies it into the cache. isLoaded,
 * getLoadedCount and isFullyLoaded only check which cache files exist. Preloading is on, so
 * LoadThread's bounds-only passes over later levels fill the cache ahead of play.
 */
package com.melmetro.android.game.yopuzzleLemurs.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.melmetro.android.game.yopuzzleLemurs.PuzzleInfo;
import com.melmetro.android.game.yopuzzleLemurs.UrlUtils;
import com.melmetro.android.game.yopuzzleLemurs.f.FileUtils;
import com.melmetro.android.game.yopuzzleLemurs.f.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CachedAlbumSource extends AlbumSource {

	private Context context;
	private PuzzleInfo info;
	
	private String cacheDir;
	
	public CachedAlbumSource(Context context, PuzzleInfo puzzle) {
		this.context = context;
		this.info = puzzle;
		this.cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "YoPuzzle2/albums/cache/";

		File cacheDirFile = new File(cacheDir);
		if (!cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}
		// The .nomedia file keeps the media scanner from listing the cached images in galleries.
		File nomediaFile = new File(cacheDir + ".nomedia");
		if (!nomediaFile.exists()) {
			try {
				nomediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public Bitmap decodeLevel(int level, BitmapFactory.Options opts) {
		String albumName = info.name;
		String urlStr = buildApiUrl(albumName, level);
		String cacheFilePath = cachePath(albumName, level);
		boolean mounted = FileUtils.isExternalStorageMounted();
		
		if (mounted) {
			File cacheFile = new File(cacheFilePath);
			if (cacheFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(cacheFilePath, opts);
				// In a bounds-only pass the result lives in opts, so a cached file with positive
				// width and height returns null as success. A file that fails either check is
				// deleted below and fetched again.
				if (opts.inJustDecodeBounds) {
					if ((opts.outWidth > 0) && (opts.outHeight > 0)) {
						return null;
					}
				} else {
					if (bitmap != null) {
						return bitmap;
					}
				}
				cacheFile.delete();
			}
		}
		
		File file = NetworkUtils.downloadToTempFile(context, urlStr, ".jpg");
		Bitmap bitmap = null;
		if (file != null) {
			Bitmap temp = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
			// A bounds-only pass always yields a null bitmap, so it caches the download whatever
			// its bounds turn out to be. A bad file is then dropped on the next cache read.
			if (temp != null || opts.inJustDecodeBounds) {
				bitmap = temp;
				if (mounted) {
					String localAlbumDir = albumDir(albumName);
					File localAlbumFile = new File(localAlbumDir);
					if (!localAlbumFile.exists()) {
						localAlbumFile.mkdirs();
					}
					try (InputStream is = new FileInputStream(file);
							FileOutputStream os = new FileOutputStream(cacheFilePath)) {
						FileUtils.copyStream(is, os);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			file.delete();
		}
		return bitmap;
	}
	
	@Override
	public int getLoadedCount() {
		int loadedCount = 0;
		int levels = getLevelCount();
		// Levels are numbered from 1 to getLevelCount inclusive.
		for (int i = 1; i <= levels; i ++) {
			if (isLoaded(i)) {
				loadedCount ++;
			}
		}
		return loadedCount;
	}
	
	@Override
	public int getLevelCount() {
		return info.levelCount;
	}
	
	@Override
	public boolean isPreloadEnabled() {
		return true;
	}
	
	
	@Override
	public boolean isLoaded(int level) {
		boolean loaded = false;
		// When external storage is not mounted, every level counts as not loaded.
		if (FileUtils.isExternalStorageMounted()) {
			String cacheFilePath = cachePath(info.name, level);
			File cacheFile = new File(cacheFilePath);
			loaded = cacheFile.exists();
		}
		return loaded;
	}
	
	@Override
	public boolean isFullyLoaded() {
		// An album with zero levels counts as fully loaded, and the loop stops at the first
		// missing file.
		boolean allLoaded = true;
		int levels = getLevelCount();
		for (int i = 1; i <= levels; i ++) {
			if (!isLoaded(i)) {
				allLoaded = false;
				break;
			}
		}
		return allLoaded;
	}
	
	@Override
	public String getKey() {
		return info.name;
	}

	private String buildApiUrl(String albumName, int level) {
		StringBuilder builder = new StringBuilder();
		String urlBase = UrlUtils.withCommonParams(context, "http://www.picture-site.example/api/albums/img");
		builder.append(urlBase);
		builder.append("&album=");
		builder.append(albumName);
		builder.append("&image=");
		builder.append(level);
		return builder.toString();	
	}
	
	private String albumDir(String albumName) {
		StringBuilder builder = new StringBuilder();
		builder.append(cacheDir);
		builder.append(albumName);
		builder.append("/");
		return builder.toString();
	}
	
	/**
	 * For album cats and level 3 this gives cacheDir followed by cats/3.jpg.
	 */
	private String cachePath(String albumName, int level) {
		String albumDir = albumDir(albumName);
		StringBuilder builder = new StringBuilder();
		builder.append(albumDir);
		builder.append(level);
		builder.append(".jpg");
		return builder.toString();
	}
}
