/*
 * Selects saved-game files by a case-sensitive ".yo" suffix and ignores the directory argument.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import java.io.File;
import java.io.FilenameFilter;

class SaveFileFilter implements FilenameFilter {

	final GameListAdapter adapter;

	SaveFileFilter(GameListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(".yo");
	}

}
