package com.melmetro.android.game.yopuzzleLemurs;

/**
 * Defaults are no level or stats, score 0 and mode 1.
 */
public class SaveData {
	public PuzzleInfo level=null;
	public ChallengeParams stats=null;
	public int score=0;
	public int mode=1;
}
