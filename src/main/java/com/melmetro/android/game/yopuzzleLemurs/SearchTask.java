/*
 * Runs on the worker thread that ImageSearchSource starts, fetching the owner's nextPage after
 * resetting its counters and raising its loading flag. The cursor is parsed only while pageCount
 * is still zero, so the first fetch sets up paging.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import org.json.JSONObject;

/**
 * Fetches one page of image search results for the owner.
 */
final class SearchTask implements Runnable {

	final ImageSearchSource owner;

	SearchTask(ImageSearchSource owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.resultCount = 0;
		owner.fetchedCount = 0;
		owner.loading = true;

		int page = owner.nextPage;
		int pageCount = owner.pageCount;

		String searchUrl = owner.buildSearchUrl(owner.query, page);
		JSONObject json = owner.fetchJson(searchUrl);
		if (pageCount == 0) owner.parseCursor(json);

		if (owner.listener != null) owner.listener.onPageFetched(page, pageCount);
		int length = owner.parseResults(json);
		if (owner.listener != null) owner.listener.onResultsAdded(length);

		// Re-reads pageCount, which parseCursor may have just set, while the listener was given
		// the older local copy.
		if (page <= owner.pageCount)
			owner.loading = false;
	}
}
