/*
 * Bounds, 3 and 10, between which adjustPieces wraps the grid side.
 */
package com.melmetro.android.game.yopuzzleLemurs;

public class GameLimits
{
    public static int minSize = 3;
	public static int maxSize = 10;
}
