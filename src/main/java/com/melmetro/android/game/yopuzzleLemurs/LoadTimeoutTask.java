/*
 * After the load timeout, treats the page as failed if the WebView reports under 60 percent
 * progress; otherwise the load simply continues.
 */
package com.melmetro.android.game.yopuzzleLemurs;

class LoadTimeoutTask implements Runnable {
	final AlbumChooser albumView;
	LoadTimeoutTask(AlbumChooser albumView) {
		this.albumView = albumView;
	}
	public void run() {
          	if ( this.albumView.webView.getProgress() < 60 ) {
         		this.albumView.currentUrl = null;
       			this.albumView.loadState = AlbumChooser.STATE_LOAD_FAILED;
       			// This call also cancels pending tasks and sets loadState back to STATE_NONE,
       			// overwriting the value assigned above.
       			this.albumView.stopLoading();
        		this.albumView.showLoadFailed();
       		}
	}
}
