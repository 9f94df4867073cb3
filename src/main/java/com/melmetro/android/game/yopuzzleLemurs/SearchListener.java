/*
 * Declares the three progress callbacks of a paged picture source; PagedImageSource keeps one such
 * listener in its listener field.
 */
package com.melmetro.android.game.yopuzzleLemurs;

/**
 * Receives the progress of a PagedImageSource. The search source reports a fetched page through
 * onPageFetched(page, pageCount), the number of results a page added through onResultsAdded, and
 * each result through onImageFound(thumbUrl, url, resultCount).
 */
public interface SearchListener {
	void onPageFetched(int page, int pageCount);
	void onResultsAdded(int count);
	void onImageFound(String thumbUrl, String url, int resultCount);
}
