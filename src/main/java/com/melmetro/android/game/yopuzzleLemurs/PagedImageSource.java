package com.melmetro.android.game.yopuzzleLemurs;

/**
 * Base of a source that delivers pictures page by page, like ImageSearchSource. scale holds the
 * result picked on the search screen and gridAdapter the grid that shows the results.
 */
public abstract class PagedImageSource {
	public SearchListener listener;
	public int moveCount;
	public int rows;
	public int columns;
	public int emptyIndex;
	public int tileCount;
	public int tileSize;
	public int scale;
	public ImageResultAdapter gridAdapter;

	public abstract void load(String query);

	public abstract void start();

	public abstract boolean isSolved();

	public abstract String getTileName(int i);

	public abstract int getMoveCount();

	public abstract boolean isMovable(int i);

	public void setListener(SearchListener listener) {
		this.listener = listener;
	}
}
