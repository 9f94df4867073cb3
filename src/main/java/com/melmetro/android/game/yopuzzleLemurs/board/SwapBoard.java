/*
 * Plays a tile puzzle where any two tiles can trade places. Layout shifts the tiles by the view
 * offset and, for a new game, scrambles them with random pair swaps. Touch down selects a tile,
 * and touch up on any other unlocked tile swaps the two. Each swap counts as a move, and the game
 * finishes once the board reports it is solved. The selected tile is outlined when drawn.
 */
package com.melmetro.android.game.yopuzzleLemurs.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

import java.util.Random;

/*
 * SwapBoard.java
 * 
 * Puzzle where any piece can be swapped with any other piece; the
 * selected piece is outlined.
 * 
 */
public class SwapBoard extends PuzzleView {

	/**
	 * Used for the selection outline and the debug info.
	 */
	private Paint	paint;

	//===========================================
	public SwapBoard(Context context, Handler h) {
	//===========================================
		super(context, h);
		gameType = 3;
		shuffledScatter = false;
		paint = new Paint();
	}

	//========================================================
	@Override
	public void layoutPieces(int viewWidth, int viewHeight) {
	//========================================================
		super.layoutPieces(viewWidth, viewHeight);

		PuzzlePiece piece;
		int c;
		int n = board.pieces.size();
		for (c = 0 ; c < n; c++) {
			piece = (PuzzlePiece)board.pieces.get(c);
			// Board positions are relative, so the view offset places each tile on screen.
			piece.x += offsetX;
			piece.y += offsetY;
		}

		// shuffle contents by swapping random pairs, 3.31 swaps per piece
		if (restored == false) {
			Random	r = new Random();
			int		c1,r1;
			int		c2,r2;
			// A 5x5 grid gives (int)(3.31 * 25) = 82 random swaps.
			int		swaps = (int)(3.31f * n);

			for(int s = 0; s < swaps; s++) {
				c1 = 0;
				r1 = 0;
				c2 = 0;
				r2 = 0;
				// Both cells start at 0,0, so at least one draw happens, and drawing repeats until
				// the cells differ.
				while(c1 == c2 && r1 == r2) {
					c1 = r.nextInt(board.cols);
					c2 = r.nextInt(board.cols);
					r1 = r.nextInt(board.rows);
					r2 = r.nextInt(board.rows);
				}
				PuzzlePiece a = board.grid[r1][c1];
				PuzzlePiece b = board.grid[r2][c2];
				board.swapPieces(a, b, false);
			}
		}
		// When animated, the edges are recomputed and redrawn after shuffling.
		if (display.animated == true) {
			board.updateEdges();
			pieceCutter.redrawEdges(board.pieces, settings.animated);
		}
		set_draw_grid(null);
	}

	//====================================
	private void drawTiles(Canvas canvas, Paint paint) {
	//====================================
		int n = board.pieces.size();
		// Drawn in list order, so later tiles paint over earlier ones.
		for (int c = 0; c < n; c++) {
			PuzzlePiece piece = (PuzzlePiece)board.pieces.get(c);
			canvas.drawBitmap(piece.bitmap, piece.x, piece.y, null);
		}
	}

	//======================================================
	@Override
	public void drawContent(Canvas canvas) {
	//======================================================
		if (board.pieces != null) {
			drawTiles(canvas, null);
			if (draggedPiece != null) {
				// outline the selected piece
				paint.setColor(0xC0FFCC00);
				paint.setStrokeWidth(5.0f);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(draggedPiece.x, draggedPiece.y,
								draggedPiece.x+draggedPiece.width,
								draggedPiece.y+draggedPiece.height,
								paint);
			}
			if (customShape == true)
				drawDebugInfo(canvas, paint, board.pieces);
		}
	}

	//====================================================
	@Override
	public boolean canTouch(int action, float x, float y) {
	//====================================================
		if (super.canTouch(action, x, y)) return(true);
		PuzzlePiece a;
		switch(action) {
			// handle touch down events
		case MotionEvent.ACTION_DOWN:
			a = board.pieceAt(x,y);
			// Pressing the selected tile again clears the selection; pressing a different tile
			// keeps the first selection for the release to use.
			if (a == null || (a.draggable == false) || (a == draggedPiece)) {
				// empty space, locked piece or same piece, clear selection
				draggedPiece = null;
			} 
			else if (draggedPiece == null) {
				draggedPiece = a;
			} 
			break;

		// handle touch up events
		case MotionEvent.ACTION_UP:
			a = board.pieceAt(x,y);
			// Releasing over empty space or a locked tile drops the selection and stops here.
			if ((a == null) || (a.draggable == false)) {
				// empty space or locked piece, clear selection
				draggedPiece = null;
				break;
			}
			// Any other tile is a valid target, and releasing on the selected tile itself keeps it
			// selected.
			if (a != draggedPiece && draggedPiece != null) {
				incrementMoves();
				board.swapPieces(draggedPiece, a, false);
				draggedPiece = null;
				if (display.animated == true) {
					board.updateEdges();
					pieceCutter.redrawEdges(board.pieces, settings.animated);
				}
				soundManager.playMove();
				if (board.isSolved() == true) {
					finishGame();
				}
			}
			break;
		}
		invalidate();
		return(true);
	}

}
