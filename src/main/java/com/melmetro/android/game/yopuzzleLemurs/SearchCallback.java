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
    public void onPageFetched(int page, int pageCount) {}

    @Override
    public void onResultsAdded(int count) {
    	// A count of 0 marks an empty reply. The loading row and toast update are posted to the
    	// UI thread.
    	boolean empty = (count == 0);
    	owner.rootView.post(new NoResultsRunnable(this, empty));
    }

    @Override
    public void onImageFound(String thumbUrl, String url, int resultCount) {
		// The next page request starts from the index of the last delivered result.
		owner.startIndex = resultCount;
		// The download runs in the calling thread. The temp file is deleted once decoded. If the
		// download fails, the shared placeholder stands in, so the result still appears.
		File tempFile = com.melmetro.android.game.yopuzzleLemurs.f.NetworkUtils.downloadToTempFile(owner.context, thumbUrl, ".jpg");
		if (tempFile != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
			owner.adapter.addImage(bitmap, resultCount);
			owner.rootView.post(owner.notifyRunnable);
			tempFile.delete();
		} else {
			owner.adapter.addImage(owner.emptyBitmap, resultCount);
			owner.rootView.post(owner.notifyRunnable);
		}
    }
}
