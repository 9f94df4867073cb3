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
		// Resets the per-fetch counters and marks loading before the network call.
		owner.moveCount = 0;
		owner.tileSize = 0;
		owner.loading = true;

		int page = owner.emptyIndex;
		int pageCount = owner.tileCount;

		String searchUrl = owner.buildSearchUrl(owner.query, page);
		JSONObject json = owner.fetchJson(searchUrl);
		// The cursor is parsed only while no page count is known yet.
		if (pageCount == 0) owner.parseCursor(json);

		if (owner.listener != null) owner.listener.onTileMoved(page, pageCount);
		int length = owner.parseResults(json);
		if (owner.listener != null) owner.listener.onTileSelected(length);

		// Compares against the count that parseCursor may just have set. For a page past it,
		// loading stays true.
		if (page <= owner.tileCount)
			owner.loading = false;
	}
}
