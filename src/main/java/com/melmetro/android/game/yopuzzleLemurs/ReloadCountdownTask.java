/*
 * Counts the reload button down once per second after a failed load, keeping the button disabled
 * until the count ends.
 */
package com.melmetro.android.game.yopuzzleLemurs;

class ReloadCountdownTask implements Runnable {
	public int secondsLeft;
	final AlbumChooser albumView;
	ReloadCountdownTask(AlbumChooser albumView) {
		this.albumView = albumView;
		// Starting at 11, the first run shows "(10)" and the last shows "(1)". The next run
		// reaches 0, resets the count to 11 and re-enables the button, so it stays disabled for
		// about ten seconds.
		this.secondsLeft = 11;
	}
	public void run() {
        	this.secondsLeft--;
        	if ( this.secondsLeft > 0 ) {
         		this.albumView.webView.postDelayed(this, 1000);
          		String label = this.albumView.context.getString(R.string.btn_reload) + " (" + this.secondsLeft + ")";
            	this.albumView.reloadButton.setText(label);
          		this.albumView.reloadButton.setEnabled(false);
       		} else {
       			this.secondsLeft = 11;
           		this.albumView.reloadButton.setText(R.string.btn_reload);
          		this.albumView.reloadButton.setEnabled(true);
       		}
	}
}
