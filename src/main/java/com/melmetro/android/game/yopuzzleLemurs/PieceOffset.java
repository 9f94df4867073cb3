package com.melmetro.android.game.yopuzzleLemurs;

/**
 * Anchor point of a piece at one specific rotation angle, together with two
 * random values picked when it is created.
 */
public class PieceOffset {
    public float randomX;
    public float randomY;
    public int x;
    public int y;
    public int extraX;
    public int extraY;

    /**
     * The random values are fixed at creation in the range 0 to 1, excluding 1; the extras start
     * at 0.
     */
    PieceOffset() {
        this.randomX = (float)Math.random();
        this.randomY = (float)Math.random();
        this.extraX = 0;
        this.extraY = 0;
    }
}
