/*
 * Requests the next page of results from the controller when the grid's last row comes into view.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener {
    final ImageSearchController controller;
	public int lastRequested;

	GridScrollListener(ImageSearchController owner) {
		super();
		controller = owner;
		lastRequested = 0;
	}

    @Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Request the next page once the end of the grid is visible.
		if (first + visible != total || lastRequested >= total || controller.source.isLoading())
			return;
		// Recording total blocks repeat requests for the same end until the next scroll-state
		// change resets it to 0.
		lastRequested = total;
		controller.requestPage(controller.startIndex);
	}

    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		lastRequested = 0;
	}
}
