/*
 * Treats one remote image, identified by info.path, as a single-level album. decodeLevel ignores
 * the level, builds the image URL from the common base, downloads the image to a temp file,
 * decodes it with the given options and deletes the file.
 */
package com.melmetro.android.game.yopuzzleLemurs.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melmetro.android.game.yopuzzleLemurs.PuzzleInfo;
import com.melmetro.android.game.yopuzzleLemurs.UrlUtils;
import com.melmetro.android.game.yopuzzleLemurs.f.NetworkUtils;

import java.io.File;

public class RemoteAlbumSource extends AlbumSource {

	private Context context;
	private PuzzleInfo info;
	
	public RemoteAlbumSource(Context context, PuzzleInfo info) {
		this.context = context;
		this.info = info;
	}
	
	@Override
	public int getLevelCount() {
		return 1; // Only contains one single bitmap.
	}
	
	
	@Override
	public Bitmap decodeLevel(int level, BitmapFactory.Options opts) {
		String urlStr = buildImageUrl(info.path);
		// Nothing is cached, so LoadThread's bounds pass and its full decode each download the
		// image again, and a failed download returns null.
		File file = NetworkUtils.downloadToTempFile(context, urlStr, ".jpg");
		Bitmap bitmap = null;
		if (file != null) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
			file.delete();
		}
		return bitmap;
	}
	
	private String buildImageUrl(String imageId) {
		StringBuilder builder = new StringBuilder();
		String urlBase = UrlUtils.withCommonParams(context, "http://www.picture-site.example/api/images/get");
		builder.append(urlBase);
		builder.append("&id=");
		builder.append(imageId);
		return builder.toString();	
	}
}
