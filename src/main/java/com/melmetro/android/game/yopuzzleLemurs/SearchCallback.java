package com.melmetro.android.game.yopuzzleLemurs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

class SearchCallback implements SearchListener {
	
	final ImageSearchController owner;
	
	SearchCallback(ImageSearchController controller) {
		this.owner = controller;
	}
    
    // Not used by the search screen.
    @Override
    public void onTileMoved(int startIndex, int endIndex) {}

    @Override
    public void onTileSelected(int index) {
    	// An index of 0 marks an empty reply. The loading row and toast update are posted to the
    	// UI thread.
    	boolean empty = (index == 0 ? true : false);
    	owner.rootView.post(new NoResultsRunnable(this, empty));
    }

    @Override
    public void onPuzzleSaved(String url, String thumbnail, int index) {
		// The next page request starts from the index of the last delivered result.
		owner.startIndex = index;
		// The download runs in the calling thread. The temp file is deleted once decoded. If the
		// download fails, the shared placeholder stands in, so the result still appears.
		File tempFile = com.melmetro.android.game.yopuzzleLemurs.f.NetworkUtils.downloadToTempFile(owner.context, url, ".jpg");
		if (tempFile != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
			owner.adapter.addImage(bitmap, index);
			owner.rootView.post(owner.notifyRunnable);
			tempFile.delete();
		} else {
			owner.adapter.addImage(owner.emptyBitmap, index);
			owner.rootView.post(owner.notifyRunnable);
		}
    }
}
