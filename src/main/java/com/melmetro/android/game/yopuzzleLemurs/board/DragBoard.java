package com.melmetro.android.game.yopuzzleLemurs.board;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

import java.util.ArrayList;

/*
 * DragBoard.java
 * 
 * Puzzle where pieces are dragged freely and snap into place when dropped
 * onto a matching spot; a quick tap rotates a piece when rotation is on.
 * 
 */
public class DragBoard extends PuzzleView {

	private boolean		dragging;
	private float		startX;		// piece position at touch down
	private float		startY;
	private float		downX;		// touch down location
	private float		downY;
	private long		downTime;
	private boolean		hinting = false;

	//=============================================
	public DragBoard(Context context, Handler handler) {
	//=============================================
		super(context, handler);
		gameType = 1;
		hasEdgeHint = true;
		shuffledScatter = true;
	}

	//=====================================================
	@Override
	public void layoutPieces(int viewWidth, int viewHeight) {
	//=====================================================
		super.layoutPieces(viewWidth, viewHeight);
		set_draw_grid(null);
		// Only a restored layout is repositioned and offset here. Loose pieces are raised above
		// placed ones.
		if (restored == true) {
			int c,r;
			PuzzlePiece piece;
			for (c = 0; c < board.cols; c++) {
				for (r = 0; r < board.rows; r++) {
					piece = board.grid[r][c];
					if (piece.draggable == true)
						board.bringToFront(piece);
					piece.x += offsetX;
					piece.y += offsetY;
				}
			}
		}
		if(display.animated) {
		}
	}

	//======================
	@Override
	public void toggleEdgeHint() {
	//======================
		hinting = !hinting;
		invalidate();
	}

	//=============================================
	@Override
	public void drawContent(Canvas canvas) {
	//=============================================
		ArrayList<PuzzlePiece>		pieces;
		PuzzlePiece					piece;
		if (board.pieces != null) {
			boolean movable;
			int		i;
			int		hintCount = 0;
			pieces = (ArrayList<PuzzlePiece>)board.pieces;
			for (i = 0; i < pieces.size(); i++) {
				piece = pieces.get(i);
				movable = piece.draggable;
				// In hint mode, loose pieces that are not hintable are skipped. Placed pieces are
				// always drawn.
				if (hinting == true && movable == true) {
					if (board.isOnBorder(piece) == false)
						continue;
					hintCount++;
				}
				canvas.drawBitmap(piece.bitmap, piece.x, piece.y, null);
			}
			// Once no loose piece is hintable, hint mode turns itself off.
			if (hinting == true && hintCount < 1)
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
			// A down on empty space or a placed piece selects nothing.
			draggedPiece = board.pieceAt(x,y);
			if ((draggedPiece != null) && (draggedPiece.draggable == true)) {
				board.bringToFront(draggedPiece);
				dragging = true;
				downX = x;
				downY = y;
				startX = draggedPiece.x;
				startY = draggedPiece.y;
				downTime = System.currentTimeMillis();
			} else {
				draggedPiece = null;
			}
			break;
			// handle touch up events
		case MotionEvent.ACTION_UP:
			int		pieceRotated = 0;
			if (draggedPiece != null) {
				if (settings.rotation != 0) {
					long	timeDiff;
					float	xDiff;
					float	yDiff;
					timeDiff = System.currentTimeMillis() - downTime;
					xDiff = Math.abs(x - downX);
					yDiff = Math.abs(y - downY);
					// A tap is an up within 150 ms that moved under 16 px on each axis. Rotation
					// cycles 0, 90, 180, 270, 0.
					if ((timeDiff <= 150) && (xDiff < 16) &&
						(yDiff < 16)) {
						// touch detected within short time, rotate piece
						int rotation;
						rotation = draggedPiece.rotation + 90;
						if (rotation > 270)
							rotation = 0;
						// play rotation sound
						soundManager.playRotate();
						// rotate piece and redraw it
						draggedPiece.rotate(rotation);
						pieceCutter.renderPiece(draggedPiece, settings.style);
						pieceRotated = 1;
					}
				}
				// test the overlap without the board offset
				float tempX = draggedPiece.x;
				float tempY = draggedPiece.y;
				// snapToTarget works on board-relative positions, so the offset is removed and then
				// added back on both branches.
				draggedPiece.x -= offsetX;
				draggedPiece.y -= offsetY;

				PuzzlePiece overlaps = board.snapToTarget(draggedPiece,
														 settings.snapDistance);
				if (overlaps != null) {
					// re-apply offset
					draggedPiece.x += offsetX;
					draggedPiece.y += offsetY;

					// piece overlap, play snap sound
					overlaps.draggable = false;
					soundManager.playJoin();

					// all placed: move the piece to its home position and finish
					if (board.isAllPlaced()) {	
						// The final position is offset + home - dragOffset. For example, offsetX
						// 20, homeX 100 and dragOffsetX 10 give x = 110.
						draggedPiece.x = offsetX + 
							(draggedPiece.homeX - draggedPiece.dragOffsetX);
						draggedPiece.y = offsetY + 
							(draggedPiece.homeY - draggedPiece.dragOffsetY);
						draggedPiece.updateBounds(false);
						finishGame();
					}
					if(display.animated) {
					}
					invalidate();
				}
				else {
					// no overlap, revert to previous position
					draggedPiece.x = tempX;
					draggedPiece.y = tempY;
				}

				// A rotating tap is not counted as a move. A drag counts whether or not it
				// snapped.
				if (pieceRotated == 0)
					incrementMoves();

				draggedPiece = null;
				dragging = false;
			}
			break;

			// handle touch movements events
		case MotionEvent.ACTION_MOVE:
			if (dragging == true && draggedPiece != null) {
				// The piece follows the finger and keeps the point where it was grabbed.
				draggedPiece.x = x - downX + startX;
				draggedPiece.y = y - downY + startY;
			}
			break;
		}
		invalidate();
		return(true);
	}

}
