package com.melmetro.android.game.yopuzzleLemurs.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

import java.util.ArrayList;
import java.util.Random;

/**
 * Lights-out style board: touching a tile flips it and its up to four orthogonal neighbours, and
 * the game finishes once every piece is lit. Only lit tiles are drawn.
 */
public class LightsPuzzleView extends PuzzleView {

	private Bitmap grayscaleBitmap = null;
	// The board's pieces and grid, as this view reads them.
	private ArrayList<PuzzlePiece> pieces;
	private PuzzlePiece[][] grid;

	public LightsPuzzleView(Context context, Handler handler) {
		super(context, handler);
		
		gameType = 5;
		shuffledScatter = false;
	}
	
	@Override
	public void layoutPieces(int w, int h) {
		super.layoutPieces(w, h);
		pieces = super.board.pieces;
		grid = super.board.grid;
		final int N = pieces.size();
		
		// shift the pieces by the board offset
		for (int i = 0; i < N; ++i) {
			PuzzlePiece piece = pieces.get(i);
			piece.x += offsetX;
			piece.y += offsetY;
		}
		
		// layoutPieces can run more than once, so the previous grayscale copy is recycled before a
		// new one is built from bitmap.
		if (grayscaleBitmap != null) {
			grayscaleBitmap.recycle();
		}
		grayscaleBitmap = makeGrayscale(bitmap);
		set_draw_grid(grayscaleBitmap);
				
		// Only a fresh board is scrambled. A restored board keeps its saved lit states.
		if (!restored) {
			// scramble the board with random toggles
			Random rand = new Random();
			// Example: 3 rows by 4 columns gives (int)(61.33 * 12) = 735 random presses. Each
			// press is its own inverse and presses commute, so the scrambled board can always be
			// solved.
			int nMutations = (int)(61.33f * settings.rows * settings.cols);
			for (int i = 0; i < nMutations; i++) {
				// nextInt throws for a bound of 0, so pieces must be non-empty when
				// scrambling.
				int index = rand.nextInt(N);
				PuzzlePiece piece = pieces.get(index);
				toggleTileAndNeighbors(piece, settings.rows, settings.cols);
			}
		}
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap the same size as the source, drawn with zero saturation. The
	 * source is untouched, and the caller owns and recycles the result.
	 */
	private Bitmap makeGrayscale(Bitmap bitmap) {
		final int h = bitmap.getHeight();
		final int w = bitmap.getWidth();
		Bitmap grayscale = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cs = new Canvas(grayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		cs.drawBitmap(bitmap, 0, 0, paint);
		return grayscale;
	}

	/**
	 * Only lit pieces are drawn here. Unlit tiles draw nothing.
	 */
	private void drawLitTiles(Canvas canvas, Paint paint) {
		final int N = pieces.size();
		for (int i = 0; i < N; ++i) {
			PuzzlePiece piece = pieces.get(i);
			if (piece.lit) {
				canvas.drawBitmap(piece.bitmap, piece.x, piece.y, null);
			}
		}
	}
	
	@Override
	public void releaseBitmaps() {
		// Nulled after recycling, so a second release or a later layoutPieces never recycles it
		// twice.
		if (grayscaleBitmap != null) {
			grayscaleBitmap.recycle();
			grayscaleBitmap = null;
		}	
		super.releaseBitmaps();
	}

	@Override
	public void drawContent(Canvas canvas) {
		if (pieces != null) {
			drawLitTiles(canvas, null);
		}
	}
	
	/**
	 * The grid is indexed [row][col]. A corner press flips 3 tiles, an edge press 4 and an
	 * interior press 5.
	 */
	void toggleTileAndNeighbors(PuzzlePiece piece, int rows, int columns) {
		piece.lit = !piece.lit;
		
		if (piece.row > 0) {
			PuzzlePiece p = grid[piece.row - 1][piece.col];
			p.lit = !p.lit;
		}
			
		if (piece.row < rows - 1) {
			PuzzlePiece p = grid[piece.row + 1][piece.col];
			p.lit = !p.lit;
		}
			
		if (piece.col > 0) {
			PuzzlePiece p = grid[piece.row][piece.col - 1];
			p.lit = !p.lit;
		}
		
		if (piece.col < columns - 1) {
			PuzzlePiece p = grid[piece.row][piece.col + 1];
			p.lit = !p.lit;
		}
	}

	/**
	 * True only when every piece is lit. An empty board returns true.
	 */
	private boolean isAllLit() {
		final int N = pieces.size();
		for (int i = 0; i < N; ++i) {
			PuzzlePiece piece = pieces.get(i);
			if (!piece.lit) {
				return false;
			}
		}
		return true;
	}

	PuzzlePiece tileAt(float x, float y) {
		return super.board.pieceAt(x, y);
	}

	@Override
	public boolean canTouch(int action, float x, float y) {
		// The base view gets the touch first. If it consumes it, no tile is toggled.
		if (super.canTouch(action, x, y)) {
			return true;
		}
		
		switch (action) {
		// Toggling only on ACTION_UP makes one press count once. Other actions just redraw and
		// report the touch handled.
		case MotionEvent.ACTION_UP:
			// toggle the touched tile and its neighbours
			PuzzlePiece piece = tileAt(x, y);
			// A touch outside any tile is ignored and does not count as a move.
			if (piece != null) {
				incrementMoves();
				toggleTileAndNeighbors(piece, settings.rows, settings.cols);
				soundManager.playTurn();
				if (isAllLit()) {
					finishGame();
				}
			}
			break;
		}
		invalidate();
		return true;
	}

}
