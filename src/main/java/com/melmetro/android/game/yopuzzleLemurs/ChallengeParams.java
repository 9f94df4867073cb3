/*
 * Keeps the settings and results of one game in public fields that callers read and write
 * directly. The empty constructor leaves every field 0, and the eight-argument one fills only
 * game, mode, grid, bonus and score.
 */
package com.melmetro.android.game.yopuzzleLemurs;

/**
 * Settings of one game: the game type (1 to 8) and mode (0 challenge, 1 kid, 2 custom), the
 * custom puzzle settings read in mode 2, and the stats of a challenge sent with the score.
 */
public class ChallengeParams {
	public int shape;
	public int rows;
	public int cols;
	public int rotation;
	public int style;
	public int distortion;
	public int game;
	public int gameMode;
	public int moveCount;
	public int timeUsed;
	public int hintCount;
	public int score;
	public int level;
	public int bonus;

	public ChallengeParams() {
	}

	/**
	 * As the web page sends it: grade is the game type, group the mode, x and y the grid of
	 * mode 2. width and avatar are not kept.
	 */
	public ChallengeParams(int grade, int group, int x, int y, int gifts, int width, int avatar, int score) {
		// shape, rotation, style, distortion, moveCount, timeUsed, hintCount and level stay 0 when
		// this constructor is used.
		this.game = grade;
		this.gameMode = group;
		this.cols = x;
		this.rows = y;
		this.bonus = gifts;
		this.score = score;
	}
}
