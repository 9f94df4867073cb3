/*
 * Decodes one thumbnail path off the UI thread and stores any non-null result in the owner's
 * cache. It then sets the bitmap on the image view, if that view still exists. url is filled in
 * when decoding starts, and AlbumBrowser.shouldLoadImage reads it to tell a duplicate load from a
 * stale one.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.melmetro.android.game.yopuzzleLemurs.f.BitmapDecoder;

import java.lang.ref.WeakReference;

// Async thumbnail decoding
class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {
	
	final AlbumBrowser owner;

	/**
	 * Weak, so a pending task does not keep a discarded image view in memory.
	 */
	private final WeakReference imageViewRef;
	String						url = null;

	public ThumbnailLoadTask(AlbumBrowser owner, ImageView imageView) {
		this.owner = owner;
		imageViewRef = new WeakReference(imageView);
	}

	/**
	 * Decodes the thumbnail in the background.
	 */
	@Override
	protected Bitmap doInBackground(String... urls) {
		return decode(urls);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		showBitmap(bitmap);
	}

	protected Bitmap decode(String... urls) {
		url = urls[0];
		// decode bitmap
		Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(url, true, 210, 210);
		// cache
		if (bitmap != null) {
			owner.imageCache.put(url, bitmap);
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap) {
		// Once the image is decoded, associates it to the imageView
		if (imageViewRef != null && bitmap != null) {
			ImageView imageView = (ImageView)imageViewRef.get();
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}
