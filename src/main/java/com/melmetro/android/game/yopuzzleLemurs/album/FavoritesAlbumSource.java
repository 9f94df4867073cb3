/*
 * Offers the files in a favorites folder on external storage as album levels, one file per level.
 */
package com.melmetro.android.game.yopuzzleLemurs.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.melmetro.android.game.yopuzzleLemurs.f.FileUtils;

import java.io.File;

public class FavoritesAlbumSource extends AlbumSource {

	private Context context;
	private File[] files = null;
	private String folder = null;
	
	public FavoritesAlbumSource(Context context) {
		this.context = context;
		this.files = null;
		folder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "YoPuzzle2/favorites/";
		if (FileUtils.isExternalStorageMounted()) {
			// The file list is read once, here. listFiles gives null for a missing folder, which
			// leaves the album with zero levels, and the order of the files is not guaranteed.
			files = new File(folder).listFiles();
		}
	}
	
	@Override
	public int getLevelCount() {
		return((files == null)? 0 : files.length);
	}
	
	@Override
	public Bitmap decodeLevel(int level, BitmapFactory.Options opts) {
		if ((files != null) && (level <= files.length)) {
			// Level 1 maps to files[0].
			String imagePath = files[level-1].getAbsolutePath();
			return BitmapFactory.decodeFile(imagePath, opts);
		}
		return null;
	}
}
