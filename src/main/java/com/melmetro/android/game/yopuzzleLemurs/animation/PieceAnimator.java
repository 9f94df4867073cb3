/*
 * Moves puzzle pieces from start to target positions over time with one shared, randomly chosen
 * easing curve. Each public entry point clears the move list, lets a PieceLayout walk fill it
 * through a callback that calls addMove for each piece, then calls reset() to zero the clock and
 * count pending moves. The caller then calls advance() each frame until isFinished(). Each move
 * eases along a straight line by angle and distance and snaps to its exact target once its
 * progress passes 1.
 */
package com.melmetro.android.game.yopuzzleLemurs.animation;

import android.graphics.Rect;
import android.view.animation.Interpolator;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * 和动画动相关的参数调整
 *
 */

public class PieceAnimator {

	Random random = new Random();
	private Interpolator interpolator;
	private ArrayList moves = new ArrayList();

	private long elapsed;// 经过的时间
	private int pending;// 有几个pending的action

	/**
	 * Returns 1 when pieces moved and a redraw is needed, 0 when no move is pending.
	 */
	public int advance(long millis) {
		if (pending < 1)
			return 0;// 没有动画，不需要redraw

		elapsed += millis;
		Iterator i = moves.iterator();
		while (i.hasNext()) {
			PieceMove entry = (PieceMove) i.next();
			if (!entry.active)
				continue;
			PuzzlePiece piece = entry.piece;
			// elapsed is shared, so all moves start together and end at their own durations.
			float ratio = (float) elapsed / (float) entry.duration;
			float ip = interpolator.getInterpolation(ratio);

			float distPart = entry.distance * ip;

			piece.x = entry.startX
					+ (int) (Math.cos(entry.angle) * distPart);
			piece.y = entry.startY
					+ (int) (Math.sin(entry.angle) * distPart);

			// Snapping to the stored target drops the error from the rounded long distance and the
			// int casts above.
			if (ratio > 1) {
				piece.x = entry.targetX;
				piece.y = entry.targetY;
				entry.active = false;
				pending--;
			}

			// Only pieces with children get their bounds recomputed after each step.
			if (piece.children.size() > 0) {
				piece.updateBounds(false);
			}
		}
		return 1;
	}

	public boolean isFinished() {
		return pending < 1;
	}

	private void reset() {
		elapsed = 0;
		interpolator = MotionUtils.randomInterpolator();

		// pending starts at the number of queued moves and drops by one as each move finishes.
		pending = moves.size();
	}

	/**
	 * Package-private so that the callbacks here can queue moves. The angle comes back in degrees
	 * and is turned into radians for cos and sin in advance().
	 */
	final void addMove(PuzzlePiece piece, float fromX, float fromY,
			float toX, float toY) {
		PieceMove animation = new PieceMove(this);
		moves.add(animation);
		// 距离
		animation.distance = MotionUtils.distance(fromX, fromY, toX, toY);
		// 角度
		double degrees = MotionUtils.angle(fromX, fromY, toX, toY);
		animation.angle = (float) Math.toRadians(degrees);
		animation.active = true;
		animation.piece = piece;

		// 1000 to 1475 ms in 25 ms steps, so pieces arrive at slightly different times.
		animation.duration = 1000 + random.nextInt(20) * 25;
		animation.startX = fromX;
		animation.startY = fromY;
		animation.targetX = toX;
		animation.targetY = toY;
	}

	/**
	 * Slides pieces from where they are to shuffled grid cells inside rect; non-draggable pieces
	 * are skipped by the layout and left unmoved.
	 */
	public void animateInPlace(ArrayList pieces, int columnCount,
			int rowCount, Rect rect) {
		moves.clear();
		PieceLayout.placeInGrid(pieces, columnCount, rowCount, rect,
				new InPlaceCallback(this));
		reset();
	}

	/**
	 * Every piece, in list order, flies in from just outside a rect-sized area to the position it
	 * holds now.
	 */
	public void scatterInOrder(ArrayList pieces, int columnCount,
			int rowCount, Rect rect) {
		moves.clear();
		int width = rect.width();
		int height = rect.height();
		PieceLayout.forEachPiece(pieces, columnCount, rowCount, rect,
				new ScatterCallback(this, width,
						height));
		reset();
	}

	/**
	 * Like scatterInOrder, but the targets are shuffled grid cells and only draggable pieces take
	 * part.
	 */
	public void scatterShuffled(ArrayList pieces,
			int columnCount, int rowCount, Rect rect) {
		moves.clear();
		int width = rect.width();
		int height = rect.height();
		PieceLayout.placeInGrid(pieces, columnCount, rowCount, rect,
				new ShuffledScatterCallback(this, width, height));
		reset();
	}

}
