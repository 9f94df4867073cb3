/*
 * Plays a tile puzzle on a fixed grid where a selected tile can only trade places with a neighbour
 * in its row or column. Layout shifts every tile by the view offset and, for a new game, scrambles
 * the grid with random pair swaps. Touch down selects a tile, and touch up on an adjacent tile
 * swaps the two. Each swap is counted as a move and plays a sound, and the game finishes once the
 * board reports it is solved. Drawing shows the tiles, then outlines the selection and the cells
 * it could swap with.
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
 * ShuffleBoard.java
 * 
 * Puzzle where a selected piece can only be swapped with a piece
 * directly next to it in its row or column.
 * 
 */
public class ShuffleBoard extends PuzzleView {

	/**
	 * Reused for the outline drawing and the debug info, so drawSelection resets its style and
	 * colour on every call.
	 */
	private Paint paint;

	//==================================================
	public ShuffleBoard(Context context, Handler handler) {
	//==================================================
		super(context, handler);
		// 4 is the game code that selects this board.
		gameType  = 4;
		shuffledScatter = false;
		paint = new Paint();
	}

	//=======================================================
	@Override
	public void layoutPieces(int viewWidth, int viewHeight) {
	//=======================================================
		super.layoutPieces(viewWidth, viewHeight);
		
		// set piece positions
		int n = board.pieces.size();
		// Board positions are relative, so the view offset is added to place each tile on screen.
		for (int c = 0 ; c < n; c++) {
			PuzzlePiece piece = (PuzzlePiece)board.pieces.get(c);
			piece.x += offsetX;
			piece.y += offsetY;
		}

		// shuffle contents by swapping random pairs, 3.31 swaps per piece
		if (restored == false) {
			Random	r = new Random();
			int		c1,r1;
			int		c2,r2;
			// The shuffle may swap any two cells, not just neighbours: a 4x4 grid gives (int)(3.31
			// * 16) = 52 swaps.
			int		swaps = (int)(3.31f * n);

			for(int s = 0; s < swaps; s++) {
				c1 = 0;
				r1 = 0;
				c2 = 0;
				r2 = 0;
				// Both cells start at 0,0, so this loop draws at least once and repeats until the
				// two cells differ.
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
		// When animated, the edges are recomputed and redrawn after the shuffle.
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
		// Tiles are drawn in list order, so later tiles paint over earlier ones.
		for (int c = 0; c < n; c++) {
			PuzzlePiece piece = (PuzzlePiece)board.pieces.get(c);
			canvas.drawBitmap(piece.bitmap, piece.x, piece.y, null);
		}
	}

	//=========================================================
	private void drawSelection(PuzzlePiece a, Canvas canvas,
							   Paint paint) {
	//=========================================================
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5.0f);
		paint.setColor(0xC0FFFFFF);
		// outline the pieces the selection can swap with in its row
		float left, top, right, bottom;
		left = a.x;
		right = a.x;
		// The row outline runs from the left neighbour to the right neighbour: a middle tile of
		// width 50 at x = 100 gives 50 to 200, while a tile in the first column starts at its own
		// x.
		if (a.gridCol > 0) 
			left = a.x - a.width;
		if (a.gridCol < settings.cols-1)
			right = a.x + a.width*2;
		else
			right = a.x + a.width;
		top = a.y;
		bottom = a.y + a.height;
		canvas.drawRect(left, top, right, bottom, paint);
		
		// and in its column
		left = a.x;
		right = a.x + a.width;
		top = a.y;
		bottom = a.y;
		// The column outline is built the same way: it reaches one tile up when a row exists above
		// and one tile down unless the tile is in the last row.
		if (a.gridRow > 0) 
			top = a.y - a.height;
		if (a.gridRow < settings.rows-1)
			bottom = a.y + a.height*2;
		else
			bottom = a.y + a.height;
		canvas.drawRect(left, top, right, bottom, paint);
		// selected piece
		paint.setColor(0xC0FFCC00);
		left = a.x;
		right = a.x + a.width;
		top = a.y;
		bottom = a.y + a.height;
		canvas.drawRect(left, top, right, bottom, paint);
	}

	//=========================================================
	@Override
	public void drawContent(Canvas canvas) {
	//=========================================================
		if (board.pieces != null) {
			drawTiles(canvas, null);
			// The selection outline is drawn only while a tile is selected.
			if (draggedPiece != null)
				drawSelection(draggedPiece, canvas, paint);
			if (customShape == true)
				drawDebugInfo(canvas, paint, board.pieces);
		}
	}

	//======================================================
	private boolean isAdjacent(PuzzlePiece a, PuzzlePiece b) {
	//======================================================
		// adjacency test
		int rowDiff = Math.abs(a.gridRow - b.gridRow);
		// The row and column differences must sum to exactly 1: a diagonal neighbour gives 2 and
		// the same cell gives 0.
		int columnDiff = Math.abs(a.gridCol - b.gridCol);
		if ((rowDiff + columnDiff) == 1) 
			return(true);
		return(false);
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
			// Pressing the selected tile again clears the selection, while pressing another tile
			// keeps the current selection until release. For example, tap A then tap B: A is
			// selected on the first release and B is swapped on the second.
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
			// Releasing on the same tile keeps it selected, so a plain tap acts as a selection.
			if (a == null || (a.draggable == false) || (draggedPiece == null)) {
				// empty space or locked piece, or nothing selected
				draggedPiece = null;
			}
			else if (a != draggedPiece) {
				if (isAdjacent(draggedPiece, a) == true) {
					// The move is counted before the swap is made.
					incrementMoves();
					board.swapPieces(draggedPiece, a, false);
					draggedPiece = null;
					if (display.animated == true) {
						board.updateEdges();
						pieceCutter.redrawEdges(board.pieces, settings.animated);
					}
					soundManager.playMove();
					// Solved is checked after every swap.
					if (board.isSolved() == true) {
						finishGame();
					}
				}
				else {
					// not adjacent, drop tile
					draggedPiece = null;
					// A tile that is not adjacent drops the selection and plays the wrong-move
					// sound.
					soundManager.playWrong();
				}
			}
			break;
		}
		invalidate();
		return(true);
	}

}
