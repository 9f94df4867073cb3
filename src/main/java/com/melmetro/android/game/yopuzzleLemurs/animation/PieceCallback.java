/*
 * Receives each piece with its target coordinates during a PieceLayout walk.
 */
package com.melmetro.android.game.yopuzzleLemurs.animation;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

interface PieceCallback {

	void accept(PuzzlePiece piece, int x, int y);
}
