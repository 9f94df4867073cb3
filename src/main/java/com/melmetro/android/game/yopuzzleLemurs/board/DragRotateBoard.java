/*
 * Drags pieces under the finger and turns a quick tap into a 90 degree rotation, then asks the
 * board for a match on release. Touch down picks the piece under the finger and records where both
 * the finger and the piece were. Move events shift the piece by the finger's offset from that
 * point, and the piece's linked pieces follow it. Release first checks for a tap, then tries to
 * join the piece; when only one piece remains, it is centred and the game finishes. The edge hint
 * only filters which pieces drawContent draws.
 */
package com.melmetro.android.game.yopuzzleLemurs.board;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

import java.util.ArrayList;

/*
 * DragRotateBoard.java
 * 
 * Puzzle where pieces are dragged and rotated into place; each piece
 * draws its sub pieces beneath it.
 * 
 */
public class DragRotateBoard extends PuzzleView {

	/**
	 * Set on touch down over a piece and cleared on release; move events are ignored while it is
	 * false.
	 */
	private boolean		dragging;
	private float		startX;		// piece position at touch down
	private float		startY;
	private float		downX;		// touch down location
	private float		downY;
	/**
	 * Compared on release to tell a tap from a drag.
	 */
	private long  		downTime;	// touch down time
	/**
	 * Flipped by toggleEdgeHint; while set, drawContent draws only border pieces and clears it
	 * when fewer than two are drawn.
	 */
	private boolean		hinting = false;

	//==============================================
	public DragRotateBoard(Context context, Handler h) {
	//==============================================
		super(context, h);
		gameType  = 6;
		hasEdgeHint = true;
		shuffledScatter = true;
	}

	//========================
	@Override
	public void toggleEdgeHint() {
	//========================
		hinting = !hinting;
		// Redraw at once so the new hint filter shows.
		invalidate();
	}

	//=====================================================
	@Override
	public void layoutPieces(int viewWidth, int viewHeight) {
	//=====================================================
		super.layoutPieces(viewWidth, viewHeight);
		if(display.animated) {
		}
	}

	//=======================================
	@Override
	void drawContent(Canvas canvas) {
	//=======================================
		ArrayList<PuzzlePiece>		pieces;
		PuzzlePiece					piece;
		PuzzlePiece					subPiece;
		int							i,j, n;
		int							hintCount = 0;

		// With no piece list, nothing is drawn.
		if (board.pieces != null) {
			pieces = (ArrayList<PuzzlePiece>)board.pieces;
			for (i = 0; i < pieces.size(); i++) {
				piece = pieces.get(i);
				// While hinting, pieces off the border are skipped and the border pieces drawn are
				// counted.
				if (hinting == true) {
					if (board.isOnBorder(piece) == false)
						continue;
					hintCount++;
				}
				
				// draw all sub pieces
				n = piece.children.size();
				// Children are drawn before their parent, so the parent bitmap ends up on top.
				for (j = 0; j < n; j++) {
					subPiece = (PuzzlePiece)piece.children.get(j);
					canvas.drawBitmap(subPiece.bitmap, 
									  subPiece.x, 
									  subPiece.y, 
									  null);
				}
				// draw piece
				canvas.drawBitmap(piece.bitmap, piece.x, piece.y, null);
			}
			// The flag is cleared, so the next draw shows every piece again.
			if (hinting == true && hintCount < 2)
				hinting = false;
		}
	}

	//====================================================
	@Override
	public boolean canTouch(int action, float x, float y) {
	//====================================================
		if (super.canTouch(action, x, y)) return(true);
		switch (action) {
			// handle touch down events
		case MotionEvent.ACTION_DOWN:
			// The finger and piece positions are stored so that ACTION_MOVE can apply the finger's
			// offset.
			draggedPiece = board.pieceAt(x,y);
			if (draggedPiece != null) {
				board.bringToFront(draggedPiece);
				dragging = true;
				downX = x;
				downY = y;
				startX = draggedPiece.x;
				startY = draggedPiece.y;
				downTime = System.currentTimeMillis();
			}
			break;

			// handle touch up events
		case MotionEvent.ACTION_UP:
			// Set to 1 by a tap rotation, so that a tap does not count as a move.
			int			pieceRotated = 0;
			if (draggedPiece != null) {

				if (settings.rotation != 0) {
					long	timeDiff;
					float	xDiff;
					float	yDiff;
					timeDiff = System.currentTimeMillis() - downTime;
					xDiff = Math.abs(x - downX);
					yDiff = Math.abs(y - downY);
					// A release within 150 ms and under 16 px on each axis counts as a tap: up
					// after 120 ms and 10 px away rotates, while 200 ms or 20 px is treated as a
					// drag.
					if ((timeDiff <= 150) && (xDiff < 16) && (yDiff < 16)) {
						// touch detected within short time, rotate piece
						int rotation;
						// Cycles 0, 90, 180, 270 and back: 270 + 90 = 360 is above 270, so it
						// wraps to 0.
						rotation = draggedPiece.rotation + 90;
						if (rotation > 270)
							rotation = 0;
						// rotate piece
						draggedPiece.rotate(rotation);						
						// The bitmap is rendered again so the drawn piece matches its new
						// rotation.
						pieceCutter.renderPiece(draggedPiece, settings.style);
						soundManager.playRotate();
						pieceRotated = 1;
					}
				}

				// A non-null result counts as a join: the join sound plays, and if the board then
				// holds one piece the puzzle is done.
				if (board.findMatch(draggedPiece,
										 settings.snapDistance) != null) {
					if (board.hasSinglePiece()) {
						// solved: reset the first piece and center the last one
						PuzzlePiece backdrop = (PuzzlePiece)board.pieces.get(0);
						backdrop.rotate(0);
						int puzzleWidth = bitmap.getWidth();
						int puzzleHeight = bitmap.getHeight();
						// Centres the puzzle image in the view: an 800 px view with a 600 px image
						// gives left = 100, and the piece sits at left + homeX - dragOffsetX.
						int left = (viewWidth-puzzleWidth)/2;
						int top = (viewHeight-puzzleHeight)/2;
						draggedPiece.x = left + (draggedPiece.homeX - 
												 draggedPiece.dragOffsetX);
						draggedPiece.y = top + (draggedPiece.homeY - 
												draggedPiece.dragOffsetY);
						draggedPiece.updateBounds(false);
						finishGame();
					}
					if (display.animated == true) {
					}
					soundManager.playJoin();
				}

				// Only drags are counted as moves, not taps.
				if (pieceRotated == 0)
					incrementMoves();

				// Clearing the selection makes later move events do nothing until the next touch
				// down.
				draggedPiece = null;
				dragging = false;

			}
			break;
		case MotionEvent.ACTION_MOVE:
			// handle touch movements events
			if (dragging == true && draggedPiece != null) {
				// Finger offset added to the start position: if the piece started at 100, the
				// finger went down at 150 and is now at 170, the piece moves to 120.
				draggedPiece.x = x - downX + startX;
				draggedPiece.y = y - downY + startY;
				// The linked pieces follow the moved piece.
				draggedPiece.updateBounds(false);
			}
			break;
		}
		// The view is redrawn after every touch event, handled or not.
		postInvalidate();
		invalidate();
		return(true);
	}
}
