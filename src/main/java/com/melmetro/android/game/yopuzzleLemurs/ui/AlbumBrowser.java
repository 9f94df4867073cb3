package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.WebGameBridge;
import com.melmetro.android.game.yopuzzleLemurs.f.BitmapCache;

/**
 * Browses device albums in a grid: the top level lists albums, and picking one lists its images.
 * Thumbnails are decoded off the UI thread and cached by path.
 */
public class AlbumBrowser {

	Context			context;
	Resources		resources;
	ContentResolver	resolver;
	WebGameBridge	callback;
	View			rootView;
	TextView		albumNameView;
	GalleryAdapter	adapter;
	private GridView gridView;

	// real time image caching for ExternalGallery
	Runnable		refreshTask;  // for notifyDataSetChanged
	BitmapCache		imageCache;
	private Bitmap	placeholderBitmap;

	public AlbumBrowser(Context context, View rootView, WebGameBridge callback) {
		placeholderBitmap = null;
		// Loader tasks post this to rootView so notifyDataSetChanged runs on the UI thread.
		refreshTask = new NotifyAdapterTask(this);

		this.context	= context;
		this.callback	= callback;
		this.rootView	= rootView;
		this.resolver	= this.context.getContentResolver();
		this.albumNameView = (TextView)this.rootView.findViewById(R.id.tv_album_name);

		this.gridView	= (GridView)this.rootView.findViewById(R.id.user_gallery_grid);
		this.adapter	= new GalleryAdapter(this, this.context);
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(new GalleryItemClickListener(this));

		this.resources	= this.context.getResources();

		// ExternalGallery
		imageCache = new BitmapCache();
		placeholderBitmap = BitmapFactory.decodeResource(resources, R.drawable.ico_image_placeholder);

		// Starts the album query immediately, so rootView must already hold the grid and
		// album-name views.
		new LoadAlbumsTask(this).execute();
	}

	public void clearImageCache() {
		imageCache.clear();
	}

	/**
	 * Does not notify the adapter. Callers post refreshTask once after adding a batch.
	 */
	void addItem(int index, String title, int type, String path, Object data) {
		GalleryItem item = new GalleryItem(this);
		item.position= index;
		item.title	 = title;
		item.type	 = type;
		item.path	 = path;
		item.data	 = data;
		adapter.addGalleryItem(item);
	}

	// Async Image Loading ------------------------------
	public void loadImage(String url, ImageView v) {
		// A cache hit is set synchronously and starts no task.
		Bitmap cachedBitmap = imageCache.get(url);
		if (cachedBitmap == null) {
			if (shouldLoadImage(url, v)) {
				// no task for this url is bound to v yet
				final ThumbnailLoadTask task = new ThumbnailLoadTask(this, v);
				// The placeholder carries its task, so a recycled ImageView can later find and
				// cancel the load it started.
				final AsyncThumbnailDrawable placeholder = new AsyncThumbnailDrawable(resources, placeholderBitmap, task);
				v.setImageDrawable(placeholder);
				task.execute(url);  //start task
			}
		} else {
			v.setImageBitmap(cachedBitmap);
		}
	}

	/**
	 * Returns true if the current load has been canceled or if there was no load in progress on this image view.
	 * Returns false if the load in progress deals with the same url. The load is not stopped in that case.
	 */
	public static boolean shouldLoadImage(String url, ImageView v) {
		final ThumbnailLoadTask	loaderTask = findLoaderTask(v);
		if (loaderTask != null) {
			final String taskUrl = loaderTask.url;
			// A task with a different url is cancelled, since the view now shows another item. So
			// is one whose url is still null because decode has not begun.
			if ((taskUrl == null) || (!taskUrl.equals(url))) {
				loaderTask.cancel(true);
			} else {// The same URL is already being loaded.
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null for a null view, a drawable without a task, or a task already collected through
	 * the weak reference.
	 */
	private static ThumbnailLoadTask findLoaderTask(ImageView v) {
		if (v != null) {
			final Drawable drawable = v.getDrawable();
			if (drawable instanceof AsyncThumbnailDrawable) {
				final AsyncThumbnailDrawable placeholder = (AsyncThumbnailDrawable)drawable;
				return placeholder.getTask();
			}
		}
		return null;
	}

}
