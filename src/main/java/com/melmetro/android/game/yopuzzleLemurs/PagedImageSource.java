/*
 * Declares what a paged picture source must provide: search starts a query, loadPageOf fetches the
 * page that holds result i, and getUrl and getUrlCount read what has arrived. Progress goes to the
 * single SearchListener kept in listener.
 */
package com.melmetro.android.game.yopuzzleLemurs;

/**
 * Base of a source that delivers pictures page by page, like ImageSearchSource. selectedIndex holds
 * the result picked on the search screen and gridAdapter the grid that shows the results.
 */
public abstract class PagedImageSource {
	public SearchListener listener;
	public int resultCount;
	public int rows;
	public int pageSize;
	public int nextPage;
	public int pageCount;
	public int fetchedCount;
	public int selectedIndex;
	public ImageResultAdapter gridAdapter;

	public abstract void search(String query);

	public abstract void stop();

	public abstract boolean isLoading();

	public abstract String getUrl(int i);

	public abstract int getUrlCount();

	public abstract boolean loadPageOf(int i);

	/**
	 * A later call replaces the listener set earlier.
	 */
	public void setListener(SearchListener listener) {
		this.listener = listener;
	}
}
