package com.melmetro.android.game.yopuzzleLemurs;

/**
 * Corner point of a piece, or its anchor at one rotation angle, with the tab of the edge to its
 * right (horizontal) and of the edge below it (vertical): its direction, 0 for a straight edge,
 * and a random offset.
 */
public class PieceOffset {
    public float horizontalOffset;
    public float verticalOffset;
    public int x;
    public int y;
    public int horizontalTab;
    public int verticalTab;

    /**
     * The offsets are fixed at creation in the range 0 to 1, excluding 1; the tabs start at 0.
     */
    PieceOffset() {
        this.horizontalOffset = (float)Math.random();
        this.verticalOffset = (float)Math.random();
        this.horizontalTab = 0;
        this.verticalTab = 0;
    }
}
