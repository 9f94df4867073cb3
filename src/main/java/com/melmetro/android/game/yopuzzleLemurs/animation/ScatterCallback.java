/*
 * Gives each piece a random start just outside one edge of a width × height area, queues a move
 * from there to the given position, and puts the piece at that start at once.
 */
package com.melmetro.android.game.yopuzzleLemurs.animation;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

class ScatterCallback implements PieceCallback {

	final PieceAnimator animator;
	final int width;
	final int height;

	ScatterCallback(PieceAnimator animator, int width, int height) {
		this.animator = animator;
		this.width = width;
		this.height = height;
	}

	@Override
	public void accept(PuzzlePiece piece, int x, int y) {
		// Half the time the start is on the left or right side at a random height, otherwise on
		// the top or bottom at a random x; coordinates are not offset by the rect's left or top.
		float fromX = animator.random.nextBoolean() ? -piece.width : width;
		float fromY = animator.random.nextInt(height);

		if (animator.random.nextBoolean()) {
			fromX = animator.random.nextInt(width);
			fromY = animator.random.nextBoolean() ? -piece.height : height;
		}

		float toX = x;
		float toY = y;

		animator.addMove(piece, fromX, fromY, toX, toY);
		// Set after addMove, which only records coordinates, so the piece shows at its start
		// before the first advance().
		piece.x = fromX;
		piece.y = fromY;
	}

}
