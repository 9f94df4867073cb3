package com.melmetro.android.game.yopuzzleLemurs;

/**
 * Defaults are no puzzle or stats, kind 0 (album) and start level 1.
 */
public class SaveData {
	public PuzzleInfo puzzle=null;
	public ChallengeParams stats=null;
	public int kind=0;
	public int startLevel=1;
}
