/*
 * Runs on the UI thread after a result batch arrives. It hides the loading cell, shows a
 * no-more-results toast when the reply was empty or the source holds no URLs, and refreshes the
 * grid.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.widget.Toast;

class NoResultsRunnable implements Runnable {
    final SearchCallback callback;
    final boolean empty;
    NoResultsRunnable(SearchCallback c, boolean empty) {
    	this.callback = c;
    	this.empty = empty;
    }
    @Override
    public void run() {
		boolean sourceEmpty = (callback.owner.source.getUrlCount() == 0);
    	
		callback.owner.adapter.setLoading(false);
		if (sourceEmpty || empty) {
			Toast.makeText(callback.owner.context, R.string.no_more_search_result, Toast.LENGTH_SHORT).show();
		}
		callback.owner.adapter.notifyDataSetChanged();
    	
    }
}
