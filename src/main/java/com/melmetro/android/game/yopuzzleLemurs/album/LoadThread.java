/*
 * Worker thread that decodes one album level for the screen and then walks ahead through the
 * levels after it. For the start level it reads the image bounds, works out a size that fits the
 * target box, decodes with a sample size, scales to that exact size and sends the bitmap to the
 * handler. Later levels get only a bounds-only decode, which lets a caching source fetch them
 * early. Two locks let other threads reconfigure the handler or ask the thread to quit while it
 * runs.
 */
package com.melmetro.android.game.yopuzzleLemurs.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melmetro.android.game.yopuzzleLemurs.f.BitmapDecoder;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class LoadThread extends Thread {
	/**
	 * Read and written only under quitLock, and checked at the top of each pass and again before a
	 * bitmap is sent.
	 */
	private boolean quitRequested = false;
	private int startLevel;
	private int currentLevel;
	private int loadCount = 0;

	private int targetWidth;
	private int targetHeight;

	private AlbumSource source = null;
	private String albumKey;
	private Handler handler = null;

	/**
	 * Held by configure and by both send methods, so a send sees either the old handler or the new
	 * one.
	 */
	private Lock handlerLock = new ReentrantLock();
	private Lock quitLock = new ReentrantLock();
	final AlbumSource owner;

	LoadThread(AlbumSource owner, AlbumSource source, String key) {
		super();
		this.owner = owner;
		this.source = source;
		this.albumKey = key;
	}
	
	public int getCurrentLevel() {
		return currentLevel;
	}
	
	public String getAlbumKey() {
		return albumKey;
	}

	public void requestQuit() {
		Log.d("AlbumSourceAdapter", String.format("[%d] Require to quit thread.", getId()));
		quitLock.lock();
		quitRequested = true;
		quitLock.unlock();
	}

	public void configure (Handler handler, int startLevel, int targetWidth, int targetHeight) {
		handlerLock.lock();
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		this.handler = handler;
		this.startLevel = startLevel;
		this.currentLevel = startLevel;
		handlerLock.unlock();
	}

	/**
	 * Status 2 is sent when the start level has no valid bounds or fails to decode.
	 */
	private void sendStatus(int status) {
		handlerLock.lock();
		if (handler != null)
			handler.sendEmptyMessage(status);
		handlerLock.unlock();
	}


	private boolean isQuitRequested() {
		boolean quit = false;
		quitLock.lock();
		quit = quitRequested;
		quitLock.unlock();
		return quit;
	}

	private void sendBitmap(Bitmap bitmap) {
		handlerLock.lock();
		if (handler != null) {
			Message message = new Message();
			message.what = 1;
			message.obj = bitmap;
			handler.sendMessage(message);
		}
		handlerLock.unlock();
	}

	@Override
	public void run() {
		loadCount = 0;

		while (true) {
			if (isQuitRequested()) {
				Log.d("AlbumSourceAdapter", String.format("[%d] Required quit.", getId()));
				break;
			}
			// loadCount rises once per pass, so the thread visits at most six levels before it
			// ends.
			if (loadCount > 5) {
				Log.d("AlbumSourceAdapter", String.format("[%d] Reached max limit.", getId()));
				break;
			}
			if (currentLevel > source.getLevelCount()) {
				Log.d("AlbumSourceAdapter", String.format("[%d] All levels has loaded.", getId()));
				break;
			}

			Log.d("AlbumSourceAdapter", String.format("[%d] Load album:%s level:%d", getId(), albumKey, currentLevel));

			BitmapFactory.Options opts = new BitmapFactory.Options();

			// Decode only the bounds to get the width and height of the bitmap.
			opts.inJustDecodeBounds = true;
			source.decodeLevel(currentLevel, opts);

			// Only the start level is fully decoded and sent, and every later pass stops after the
			// bounds decode.
			if (currentLevel == startLevel) {
				// Validate the bitmap, and send error if needs.
				if ((opts.outWidth < 1) || (opts.outHeight < 1)) {
					sendStatus(2);
					break;
				}

				// Original size of the image.
				int width = opts.outWidth;
				int height = opts.outHeight;
				// The smaller factor fits the image inside the target. A 1000x2000 image in a
				// 480x800 box has factors 0.48 and 0.4, so it becomes 400x800.
				float factorWidth = (float)targetWidth/(float)width;
				float factorHeight = (float)targetHeight/(float)height;

				float sampleWidth   = targetWidth;
				float sampleHeight  = factorWidth * height;
				if (factorWidth > factorHeight) {
					sampleWidth  = factorHeight * width;
					sampleHeight = targetHeight;
				}

				// Find an integer sample size that reduces the image toward the target size.
				opts.inSampleSize = BitmapDecoder.calculateInSampleSize(opts, (int)sampleWidth, (int)sampleHeight);

				// Now decode the bitmap for real.
				opts.inJustDecodeBounds = false;
				Bitmap best = source.decodeLevel(currentLevel, opts);
				if (best == null) {
					sendStatus(2);
					break;
				}

				// Scale to the exact target size at the last step.
				if ((best.getWidth() != sampleWidth) || (best.getHeight() != sampleHeight)) {
					Bitmap scaled = Bitmap.createScaledBitmap(best, (int)sampleWidth, (int)sampleHeight, true);
					// If scaling returns null or the sampled bitmap itself, the sampled bitmap is kept.
					if (scaled != null && scaled != best) {
						best.recycle();
						best = scaled;
					}
				}

				// If a quit request arrives during decoding, the bitmap is recycled instead of
				// being sent.
				if (isQuitRequested()) {
					if (best != null) {
						best.recycle();
					}
				} else {
					sendBitmap(best);
				}
			}

			// Sources without preloading end after the start level, and the others go on to the
			// next level in the next pass.
			if (!source.isPreloadEnabled()) { 
				Log.d("AlbumSourceAdapter", String.format("[%d] Pre-load is disable.", getId()));
				break;
			}

			currentLevel ++;

			loadCount ++;
		}
		Log.d("AlbumSourceAdapter", String.format("[%d] Thread has stop.", getId()));
	}
}
