/*
 * Starts each grid-placed piece just off one edge of a width × height area and queues a move to
 * its assigned cell, placing the piece at the start immediately.
 */
package com.melmetro.android.game.yopuzzleLemurs.animation;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

class ShuffledScatterCallback implements PieceCallback {

	final PieceAnimator animator;
	final int width;
	final int height;

	ShuffledScatterCallback(PieceAnimator animator, int width, int height) {
		this.animator = animator;
		this.width = width;
		this.height = height;
	}

	@Override
	public void accept(PuzzlePiece piece, int x, int y) {
		// Left and right starts sit one piece width left of 0 or at width; top and bottom starts
		// sit one piece height above 0 or at height.
		float fromX = animator.random.nextBoolean() ? -piece.width : width;
		float fromY = animator.random.nextInt(height);

		if (animator.random.nextBoolean()) {
			fromX = animator.random.nextInt(width);
			fromY = animator.random.nextBoolean() ? -piece.height : height;
		}

		float toX = x;
		float toY = y;
		animator.addMove(piece, fromX, fromY, toX, toY);
		// addMove has already copied the start and target, so moving the piece here does not
		// change the queued move.
		piece.x = fromX;
		piece.y = fromY;
	}
}
