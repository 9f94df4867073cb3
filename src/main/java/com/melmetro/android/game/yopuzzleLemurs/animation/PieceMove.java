/*
 * One piece's straight-line move: start, target, rounded distance, heading in radians and duration
 * in ms; active is cleared once the move completes.
 */
package com.melmetro.android.game.yopuzzleLemurs.animation;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

final class PieceMove {
	final PieceAnimator animator;
	PuzzlePiece piece;
	boolean active;
	int duration;
	public long distance;
	public float angle;
	public float startX;
	public float startY;
	float targetX;
	float targetY;

	PieceMove(PieceAnimator animator) {
		this.animator = animator;
		active = false;
	}
}
