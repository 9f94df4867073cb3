/*
 * Turns each target position from the layout walk into a queued move on the shared animator,
 * starting from the piece's current x and y.
 */
package com.melmetro.android.game.yopuzzleLemurs.animation;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

class InPlaceCallback implements PieceCallback {

	final PieceAnimator animator;

	InPlaceCallback(PieceAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void accept(PuzzlePiece piece, int x, int y) {
		float fromX = piece.x;
		float fromY = piece.y;
		float toX = x;
		float toY = y;

		animator.addMove(piece, fromX, fromY, toX, toY);
	}

}
