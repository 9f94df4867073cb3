package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.graphics.Bitmap;

import com.melmetro.android.game.yopuzzleLemurs.SavedGame;

/**
 * The storage for each saved game ({@link SavedGame}).
 */
class GameEntry {

	/**
	 * save is set by scanDirectory; thumbnail and description are set by reload. thumbnail stays
	 * null if the image is missing or cannot be decoded.
	 */
	public SavedGame save;
	public Bitmap thumbnail;
	public String description;

	final SavedGamesPanel owner;

	GameEntry(SavedGamesPanel owner) {
		this.owner = owner;
	}
}
