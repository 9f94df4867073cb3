package com.melmetro.android.game.yopuzzleLemurs;

/**
 * One album to play: name is the album id or key, path its title or image id, size the picture
 * source 0 to 5 (AlbumSource.create), type the level count. searchSource is the search source for
 * size 4 and null otherwise.
 */
public class PuzzleInfo {
	public String name;
	public String path;
	public int size;
	public int type;
	public PagedImageSource searchSource;

	public PuzzleInfo() {
	}

	public PuzzleInfo(String name, String path, int type, int size, PagedImageSource searchSource) {
		this.name = name;
		this.path = path;
		this.type = type;
		this.size = size;
		this.searchSource = searchSource;
	}
}
