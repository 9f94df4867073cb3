package com.melmetro.android.game.yopuzzleLemurs;

/**
 * Receives the progress of a PagedImageSource. The search source reports a fetched page through
 * onTileMoved(page, pageCount), the number of results a page added through onTileSelected, and
 * each result through onPuzzleSaved(thumbUrl, url, resultCount).
 */
public interface SearchListener {
	void onTileMoved(int startIndex, int endIndex);
	void onTileSelected(int index);
	void onPuzzleSaved(String url, String thumbnail, int index);
}
