/*
 * A placeholder bitmap that an image view shows while a thumbnail loads. It keeps a weak link to
 * the load task so AlbumBrowser can find that task and cancel it.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncThumbnailDrawable extends BitmapDrawable {

	private final WeakReference taskRef;

	public AsyncThumbnailDrawable(Resources res, Bitmap bitmap, ThumbnailLoadTask task) {
		super(res, bitmap);
		taskRef = new WeakReference(task);
	}

	public ThumbnailLoadTask getTask() {
		return (ThumbnailLoadTask)taskRef.get();
	}

}
