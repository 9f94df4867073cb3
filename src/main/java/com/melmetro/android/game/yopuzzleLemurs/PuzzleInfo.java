/*
 * Holds one album to play, filled field by field or by the five-argument constructor, which takes
 * levelCount before source.
 */
package com.melmetro.android.game.yopuzzleLemurs;

/**
 * One album to play: name is the album id or key, path its title or image id, source the picture
 * source 0 to 5 (AlbumSource.create). searchSource is the search source for source 4 and null
 * otherwise.
 */
public class PuzzleInfo {
	public String name;
	public String path;
	public int source;
	public int levelCount;
	public PagedImageSource searchSource;

	public PuzzleInfo() {
	}

	public PuzzleInfo(String name, String path, int levelCount, int source, PagedImageSource searchSource) {
		this.name = name;
		this.path = path;
		this.levelCount = levelCount;
		this.source = source;
		this.searchSource = searchSource;
	}
}
