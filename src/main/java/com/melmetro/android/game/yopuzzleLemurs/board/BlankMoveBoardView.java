/*
 * Runs the sliding-tile game: one tile is made blank (lit false) and hidden, and a tapped tile
 * moves into the blank when it sits next to it. layoutPieces shifts the pieces by the board
 * offset, picks a blank corner and shuffles with the same moveTowardBlank that taps use, so a
 * shuffled board is only ever reached through legal moves. canTouch handles each release, counting
 * moves and lighting the blank again once the board is solved. blankTile is the state the two
 * share.
 */
package com.melmetro.android.game.yopuzzleLemurs.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

import java.util.Random;

public class BlankMoveBoardView extends PuzzleView {
	private PuzzlePiece blankTile = null;
	
	public BlankMoveBoardView(Context context, Handler handler) {
		super(context, handler);
		gameType = 2;
		shuffledScatter = false;
	}
	
    @Override
    public void layoutPieces(int width, int height) {
    	super.layoutPieces(width, height);

        int len = board.pieces.size(); 
        PuzzlePiece piece;
        // Remembers the last unlit piece as blankTile; after a restore this is how the blank is
        // found, since the corner pick below is skipped.
        for(int i = 0; i < len; i++) {
        	piece = (PuzzlePiece) board.pieces.get(i);
        	piece.x += offsetX;
        	piece.y += offsetY;
        	
        	if(!piece.lit)
        		blankTile = piece;
        }
    	
        if(!restored) {
            Random random = new Random();
            int col;
            int row;
            // nextInt(3) yields 0 to 2, so the blank starts at the top-right, bottom-right or
            // bottom-left corner; the default branch only gives row and col a definite value for
            // the compiler.
            switch (random.nextInt(3)) {
            case 0:
	        	col = board.cols - 1;
	        	row = 0;
	            break;
            case 1:
	        	row = board.rows - 1;
	        	col = board.cols - 1;
	        	break;
            case 2:
	        	row = board.rows - 1;
	        	col = 0;
	        	break;
	        default:
	        	col = row = 0;
	        }
	        
	        blankTile = board.grid[row][col];
	        blankTile.lit = false;
            
	        // The shuffle grows with board size: a 3x3 board gives (int)(61.13 * 9) = 550 random
	        // move attempts per round. Picks not next to the blank do nothing, and the round
	        // repeats if it ends on the solved state.
	        int shuffle = (int) (61.13F * settings.rows * settings.cols);
            do {
                for (int m = 0; m < shuffle; m++) {
                	piece = (PuzzlePiece) board.pieces.get(random.nextInt(len));
                	if(piece != null)
                		moveTowardBlank(piece, board.rows, board.cols);
        	    }
            } while(board.isSolved());
        }
        
        if(display.drawEdges) {
        	board.updateEdges();
        	
        	pieceCutter.redrawEdges(board.pieces, settings.animated);
        }

        set_draw_grid(null);
    }

    private void drawLitTiles(Canvas canvas, Paint paint) {
        PuzzlePiece piece;
        int len = board.pieces.size(); 
        for(int i = 0; i < len; i++) {
        	piece = (PuzzlePiece) board.pieces.get(i);
        	// The blank tile is not drawn.
        	if(piece.lit) {
            	canvas.drawBitmap(piece.bitmap, piece.x, piece.y, null);
        	}
        }
    }
    
    @Override
    public void drawContent(Canvas canvas) {
        if(board.pieces != null) {
        	drawLitTiles(canvas, null);
        }
    }

    /**
     * Swaps the piece with the first unlit neighbour found, checking above, below, left and then
     * right, with rows and cols bounding the grid. If no neighbour is blank the piece stays put,
     * which canTouch detects by comparing the cell before and after.
     */
    void moveTowardBlank(PuzzlePiece piece, int rows, int cols) {
        int irow = piece.gridRow;
        int jcol = piece.gridCol;
        
        if (irow > 0) {
            PuzzlePiece neighbour = board.grid[irow - 1][jcol];
            if (!neighbour.lit) {
            	board.swapPieces(piece, neighbour, false);
                return;
            }
        }
        
        if (irow < rows - 1) {
            PuzzlePiece neighbour = board.grid[irow + 1][jcol];
            if (!neighbour.lit) {
            	board.swapPieces(piece, neighbour, false);
                return;
            }
        }
        
        if (jcol > 0) {
            PuzzlePiece neighbour = board.grid[irow][jcol - 1];
            if (!neighbour.lit) {
            	board.swapPieces(piece, neighbour, false);
                return;
            }
        }
        
        if (jcol < cols - 1) {
            PuzzlePiece neighbour = board.grid[irow][jcol + 1];
            if (!neighbour.lit) {
            	board.swapPieces(piece, neighbour, false);
                return;
            }
        }
    }

	@Override
	public boolean canTouch(int action, float x, float y) {
		if(super.canTouch(action, x, y)) 
			return true;
		
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				// Only a release acts; down and move fall through to the redraw. A tap off the
				// board or on the blank returns here without a redraw.
				PuzzlePiece tapped = board.pieceAt(x, y);
	            if(tapped == null || !tapped.lit) 
	            	return true;

	            // Flattened cell index, e.g. row 1, column 2 on a 4-column board gives 6; it is
	            // compared after the move to see whether the tile went anywhere.
	            int cell = tapped.gridRow * settings.cols + tapped.gridCol;
	            moveTowardBlank(tapped, settings.rows, settings.cols);
	            // A tile not next to the blank stays, and that is no move.
	            if(tapped.gridRow * settings.cols + tapped.gridCol == cell)
	            	return true;

	            incrementMoves();
	            
	            if(display.drawEdges) {
	            	board.updateEdges();
	            	
	            	pieceCutter.redrawEdges(board.pieces, settings.animated);
	            }
	            
	            soundManager.playMove();
	            
	            // The blank is lit again on solve so drawLitTiles shows the whole picture.
	            if(board.isSolved()) {
	            	if(blankTile != null) {
	            		blankTile.lit = true;
	            	}
	            	
	            	finishGame();
	            } 
	            
				break;
		}

		invalidate();
		return true;
	}
}
