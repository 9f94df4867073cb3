/*
 * Runs the row-and-column rotation puzzle: dragging a tile moves its whole row or column, tiles
 * pushed past one edge are drawn reappearing at the other, and releasing past half a tile rotates
 * the line by one cell. layoutPieces fixes each piece's home pixel position and row/col, then
 * shuffles with slideLine. canTouch tracks a drag from press through move to release, shifting
 * pieces' x or y away from their homes, and dragAlongAxis settles the line on release. swapTiles
 * is the only place grid order changes, and it keeps grid cells, row/col fields and home positions
 * in step, which the touch code, drawing and isSolved rely on.
 */
package com.melmetro.android.game.yopuzzleLemurs.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

import java.util.Random;

public class SlideBoardView extends PuzzleView {

	/**
	 * Set on press and cleared on release; a release with no press before it is ignored.
	 */
	private boolean dragging;

	/**
	 * Point the current drag offset is measured from. It starts at the press and moves to the
	 * finger whenever the line wraps a full cell during a move, so the offset restarts from the
	 * new home positions.
	 */
	private float downX;
	private float downY;
	/**
	 * Latest finger position, used on release to measure how far the line was dragged.
	 */
	private float lastX;
	private float lastY;
	
	// Drag directions
	private final int DIR_NONE = 0;
	private final int DIR_UP = 1;
	private final int DIR_DOWN = 2;
	private final int DIR_LEFT = 3;
	private final int DIR_RIGHT = 4;
	/**
	 * Which way the dragged line moves; directionOf and slideLine use the same names, e.g. DIR_UP
	 * when the finger moves up.
	 */
	private int dragDirection = DIR_NONE;
	
	private int boardWidth;
	private int boardHeight;

	// Right and bottom edges of the board; tiles overflowing them wrap around.
	private int right;
	private int bottom;
	
	private Rect srcRect;
    private RectF dstRect;
    private Paint paint;
	
	public SlideBoardView(Context context, Handler handler) {
		super(context, handler);
		gameType = 8;
		shuffledScatter = false;
		srcRect = new Rect();
        dstRect = new RectF();
        paint = new Paint();
	}

    @Override
    public void layoutPieces(int width, int height) {
    	super.layoutPieces(width, height);
    	
    	set_draw_grid(null);
    	// Any drag in progress is dropped, since the positions it refers to are recomputed.
    	draggedPiece = null;
    	dragging = false;
    	dragDirection = DIR_NONE;

    	PuzzlePiece piece;
        for(int row = 0; row < board.rows; row++) {
        	for(int col = 0; col < board.cols; col++) {
        		piece = board.grid[row][col];
        		piece.x += offsetX;
        		piece.y += offsetY;
        		// homeX and homeY mark a piece's rest position; during a drag x or y moves away
        		// from them and is put back from them afterwards.
        		piece.homeX = piece.x;
        		piece.homeY = piece.y;
        		
        		// row and col follow the piece's current cell and are updated by swapTiles;
        		// homeRow and homeCol, which isSolved checks, are not touched here.
        		piece.row = row;
        		piece.col = col;
        	}
        }
        
        // Board bounds used while drawing
    	boardWidth = bitmap.getWidth();
    	boardHeight = bitmap.getHeight();
    	
    	// right and bottom are in view coordinates, including the centring offset.
    	right = offsetX + boardWidth;
    	bottom = offsetY + boardHeight;
        
        if(!restored) {
        	Random random = new Random();
        	// Each round makes rows*cols random line rotations and repeats until the result
        	// differs from the solution.
        	int len = settings.rows * settings.cols;
            do {
                for (int i = 0; i < len; i++) {
                    int randRow = random.nextInt(settings.rows);
                    int randCol = random.nextInt(settings.cols);
                    // Gives 1 to 3, so DIR_UP, DIR_DOWN or DIR_LEFT.
                    int dir = random.nextInt(3) + 1;
                    slideLine(randRow, randCol, dir, settings.rows, settings.cols);
                }
            } while(isSolved(board.grid));
        }

        if(display.drawEdges) {
        	board.updateEdges();
        	pieceCutter.redrawEdges(board.pieces, settings.animated);
        }
    }
 
    /**
     * Draws each piece, splitting one that hangs over a board edge into the part still on the
     * board and the part that wraps to the opposite edge. Only the first matching case is used, in
     * the order left, right, top, bottom, so a piece is split along one axis at most. Example:
     * with offsetX 20 and piece.x -10, overflowX is 30; bitmap columns 30 to width are drawn from
     * 20, and columns 0 to 30 fill the last 30 pixels before right.
     */
    private void drawWrappedTiles(Canvas canvas, Paint paint) {
		float overflowWidth;
		float overflowHeight;
		int overflowX;
		int overflowY;
		
        PuzzlePiece piece;
        int len = board.pieces.size(); 
        for(int i = 0; i < len; i++) {
        	piece = (PuzzlePiece) board.pieces.get(i);
        	if(piece.x < offsetX) {
        		overflowX = Math.round(offsetX - piece.x);
        		// left
				srcRect.left = overflowX;
				srcRect.top = 0;
				srcRect.right = piece.width;
				srcRect.bottom = piece.height;
				
				dstRect.left = offsetX;
				dstRect.top = piece.y;
				dstRect.right = offsetX + piece.width - overflowX;
				dstRect.bottom = piece.y + piece.height;				
							
				canvas.drawBitmap(piece.bitmap, srcRect, dstRect, null);
				
				// right
				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.right = overflowX;
				srcRect.bottom = piece.height;
				
				dstRect.left = right - overflowX;
				dstRect.top = piece.y;
				dstRect.right = right;
				dstRect.bottom = piece.y + piece.height;				
				
        		canvas.drawBitmap(piece.bitmap, srcRect, dstRect, null);
        		
        	} else if(piece.x + piece.width > right) { 
        		// overflowWidth is how far the piece passes right; its first width-overflowWidth
        		// columns stay in place and the remaining columns are drawn starting at offsetX.
        		overflowWidth = piece.x + piece.width - right;
        		// left
				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.right = (int) (piece.width - overflowWidth);
				srcRect.bottom = piece.height;
				
				dstRect.left = piece.x;
				dstRect.top = piece.y;
				dstRect.right = piece.x + piece.width - overflowWidth;
				dstRect.bottom = piece.y + piece.height;				
							
				canvas.drawBitmap(piece.bitmap, srcRect, dstRect, null);
				
				// right
				srcRect.left = (int) (piece.width - overflowWidth);
				srcRect.top = 0;
				srcRect.right = piece.width;
				srcRect.bottom = piece.height;
				
				dstRect.left = offsetX;
				dstRect.top = piece.y;
				dstRect.right = offsetX + overflowWidth;
				dstRect.bottom = piece.y + piece.height;				
				
        		canvas.drawBitmap(piece.bitmap, srcRect, dstRect, null);
        		        		
        	} else 	if(piece.y < offsetY) {
	            // top - tile is moving below to above off board
	            overflowY = Math.round(offsetY - piece.y);
				srcRect.left = 0;
				srcRect.top = overflowY;
				srcRect.right = piece.width;
				srcRect.bottom = piece.height;

				dstRect.left = piece.x;
				dstRect.top = offsetY;
				dstRect.right = piece.x + piece.width;
				dstRect.bottom = offsetY + piece.height - overflowY;
				
	            canvas.drawBitmap(piece.bitmap, srcRect, dstRect, null); 	
	
	            // bottom
				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.right = piece.width;
				srcRect.bottom = overflowY;

				dstRect.left = piece.x;
				dstRect.top = bottom - overflowY;
				dstRect.right = piece.x + piece.width;
				dstRect.bottom = bottom;
				
	            canvas.drawBitmap(piece.bitmap, srcRect, dstRect, null); 	
        	} else if(piece.y + piece.height > bottom) {
        		// bottom - tile is scrolling off bottom
	            overflowHeight= piece.y + piece.height - bottom;
	            
				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.right = piece.width;
				srcRect.bottom = (int) (piece.height - overflowHeight);

				dstRect.left = piece.x;
				dstRect.top = piece.y;
				dstRect.right = piece.x + piece.width;
				dstRect.bottom = piece.y + piece.height - overflowHeight;
				
	            canvas.drawBitmap(piece.bitmap, srcRect, dstRect, null); 	
	
	            // top - draw portion of tile at top
				srcRect.left = 0;
				srcRect.top = (int) (piece.height - overflowHeight);
				srcRect.right = piece.width;
				srcRect.bottom = piece.height;

				dstRect.left = piece.x;
				dstRect.top = offsetY;
				dstRect.right = piece.x + piece.width;
				dstRect.bottom = overflowHeight + offsetY;
				
	            canvas.drawBitmap(piece.bitmap, srcRect, dstRect, null); 	
        	} else {
        		// A piece wholly inside the board is drawn at its position, unscaled.
        		canvas.drawBitmap(piece.bitmap, piece.x, piece.y, null);
        	}
        }
    }
    
    @Override
    public void drawContent(Canvas canvas) {
        if(board.pieces != null) {
            drawWrappedTiles(canvas, null);
            
            if(draggedPiece != null) {
            	paint.setStrokeWidth(5.0F);
            	paint.setStyle(Paint.Style.STROKE);
            	
            	// The whole dragged line is outlined across the board, a column for vertical drags
            	// and a row for horizontal ones; before a direction is fixed only the tile itself
            	// is outlined.
            	if(dragDirection == DIR_DOWN || dragDirection == DIR_UP) {
            		paint.setColor(0xc0ffffff);
                    canvas.drawRect(
                    		draggedPiece.x, offsetY, 
                    		draggedPiece.x + draggedPiece.width,
                    		bottom,
                    		paint);
            	} else if(dragDirection == DIR_RIGHT || dragDirection == DIR_LEFT) {
            		paint.setColor(0xc0ffffff);
                    canvas.drawRect(
                    		offsetX, draggedPiece.y, right,
                    		draggedPiece.y + draggedPiece.height, paint);            	}

            	// Draw dragged tile's bounds
            	paint.setColor(0xc0ffcc00);
                canvas.drawRect(
                		draggedPiece.x, 
                		draggedPiece.y,
                		draggedPiece.x + draggedPiece.width,
                		draggedPiece.y + draggedPiece.height,
                		paint);

            }
        }
    }
    
    /**
     * Exchanges two grid cells. Each piece is first moved to the other's home while both old homes
     * are still intact, and only then are the homes reset to the new positions; resetting a home
     * before both moves would hand one piece its own old home back. row/col and the grid are
     * swapped to match.
     */
    void swapTiles(int row1, int col1, int row2, int col2) {
        PuzzlePiece pieceA = board.grid[row1][col1];
        PuzzlePiece pieceB = board.grid[row2][col2];

        // Exchange the two pieces' home positions.
        pieceA.x = pieceB.homeX;
        pieceA.y = pieceB.homeY;
        
        pieceB.x = pieceA.homeX;
        pieceB.y = pieceA.homeY;
        
        pieceA.homeX = pieceA.x;
        pieceA.homeY = pieceA.y;
        
        pieceB.homeX = pieceB.x;
        pieceB.homeY = pieceB.y;
        
        pieceA.row = row2;
        pieceA.col = col2;
        
        pieceB.row = row1;
        pieceB.col = col1;
        
        board.grid[row1][col1] = pieceB;
        board.grid[row2][col2] = pieceA;
    }
    
    /**
     * Rotates one line by one cell through adjacent swaps. row is used only by horizontal
     * directions and col only by vertical ones, and DIR_NONE does nothing. For a line a,b,c:
     * DIR_DOWN and DIR_RIGHT give c,a,b, while DIR_UP and DIR_LEFT give b,c,a.
     */
    void slideLine(int row, int col, int direction, int rows, int cols) {
    	// The rotation comes from the loop direction: DIR_DOWN walks from the last row upward, so
    	// on a,b,c swapping rows 2 and 1 gives a,c,b, and then rows 1 and 0 gives c,a,b.
    	switch(direction) {
    	case DIR_DOWN:
    		for(int i = rows - 1; i > 0; i--) {
    			swapTiles(i, col, i - 1, col);
    		}
    		break;
    	case DIR_UP:
    		for(int i = 0; i < rows - 1; i++) {
    			swapTiles(i, col, i + 1, col);
    		}
    		break;
    	case DIR_LEFT:
    		for(int i = 0; i < cols - 1; i++) {
    			swapTiles(row, i, row, i + 1);
    		}
    		break;
    	case DIR_RIGHT:
    		for(int i = cols - 1; i > 0; i--) {
    			swapTiles(row, i, row, i - 1);
    		}    		
    		break;
    	}
    }
    
    /**
     * Searches from the end of the piece list with strict bounds, so a point exactly on a tile's
     * border does not match that tile.
     */
    public PuzzlePiece tileAt(float x, float y) {
        for (int i = board.pieces.size() - 1; i >= 0; i--) {
            PuzzlePiece piece = (PuzzlePiece)board.pieces.get(i);
            if(piece != null) {
	            if (x > piece.x 
	            		&& y > piece.y 
	            		&& x < piece.x + piece.width
	                    && y < piece.y + piece.height) {
	                return piece;
				}
            }
        }
        return null;
    }

    /**
     * Motion under 10 pixels on both axes gives DIR_NONE, so small jitter does not fix a
     * direction. Otherwise the larger axis wins and a tie goes to vertical; e.g. a move from
     * (100,100) to (130,110) gives DIR_RIGHT.
     */
    private int directionOf(float startX, float startY, float x, float y) {
    	float xDiff = Math.abs(startX - x);
    	float yDiff = Math.abs(startY - y);
    	
    	if(xDiff < 10.0F && yDiff < 10.0F)
    		return DIR_NONE;
    	
    	if(xDiff > yDiff) {
    		if(startX > x)
    			return DIR_LEFT;
    		else
    			return DIR_RIGHT;
    	} else {
    		if(startY > y)
    			return DIR_UP;
    		else
    			return DIR_DOWN;
    	}
    }
    
	/*
	 * Check whether every given tile is at its home row and column.
	 */
	public boolean isSolved(PuzzlePiece[][] tiles) {
		PuzzlePiece tile;
		// Bounds come from settings rather than from the array, so tiles must be at least
		// settings.rows by settings.cols.
		for(int row = 0; row < settings.rows; row++) {
			for(int col = 0; col < settings.cols; col++) {
				tile = tiles[row][col];
				
				if(tile.homeRow != row || tile.homeCol != col)
					return false;
			}
		}
		return true;
	}
	
	/**
	 * On release, rotates the line one cell when the drag along its axis reached half a tile
	 * (integer division, so 101-pixel tiles need 50), then puts every tile of that line back on
	 * its home. After a rotation those homes are the new cells, so the line snaps one cell over;
	 * otherwise it springs back. DIR_NONE does neither.
	 */
	private void dragAlongAxis(float xDiff, float yDiff, PuzzlePiece[][] tiles, 
			int row, int col, int dir, int rows, int cols) {
		
		PuzzlePiece tile;
		int i;
		if(dir == DIR_UP || dir == DIR_DOWN) {
        	if(yDiff >= tiles[0][col].height / 2) {
        		slideLine(row, col, dir, rows, cols);    		
        	}
			
			// set dragged tiles back to home position
			for(i = 0; i < rows; i++) { 
				tile = tiles[i][col];
				tile.y = tile.homeY;
			}
		} else if(dir == DIR_RIGHT || dir == DIR_LEFT) {
			
			if(xDiff >= tiles[row][0].width / 2) {
	    		slideLine(row, col, dir, rows, cols);    		
			}
			
			// set dragged tiles back to home position
			for(i = 0; i < cols; i++) { 
				tile = tiles[row][i];
				tile.x = tile.homeX;
			}
		}
	}

	@Override
	public boolean canTouch(int action, float x, float y) {
		if(super.canTouch(action, x, y))
			return true;
				
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			// A press starts a drag even off every tile; draggedPiece is then null and later moves
			// shift nothing.
			dragging = true;
			dragDirection = DIR_NONE;
			
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;
			
			draggedPiece = tileAt(x, y);
			
			break;
		case MotionEvent.ACTION_MOVE:
			lastX = x;
			lastY = y;

			// The axis is fixed once, from the press point, after the finger has moved 10 pixels;
			// from then on only the sign can change within that axis.
			if(dragDirection == DIR_NONE)
				dragDirection = directionOf(downX, downY, x, y);

			// Move the dragged column or row, wrapping tiles that leave the board
			if(draggedPiece != null) {
				if(dragDirection == DIR_UP || dragDirection == DIR_DOWN) {
		        	// Within the locked axis the direction follows the sign of the current offset,
		        	// so dragging back past the start flips the reported direction.
		        	if(downY > lastY)
		        		dragDirection = DIR_UP;
		        	else if(downY < lastY)
		        		dragDirection = DIR_DOWN;

					PuzzlePiece tileToDrag;

		        	for(int i = 0; i < settings.rows; i++) {			        	
						tileToDrag = board.grid[i][draggedPiece.col];
						// Each tile in the column is offset from its home by the finger's travel
						// since downY. When one lies wholly above or below the board, the column
						// rotates one cell that way, which puts every tile on its new home, and
						// downY moves to the finger so the offset restarts at zero. Example: tiles
						// 100 high with offsetY 50 rotate up once a tile's y is below -50.
						tileToDrag.y = tileToDrag.homeY - downY + lastY;
			        	if(tileToDrag.y < offsetY - tileToDrag.height) {
							slideLine(draggedPiece.row, draggedPiece.col, DIR_UP, 
									settings.rows, settings.cols);
							
							downY = y;
							downX = x;
			        	} else if(tileToDrag.y > bottom) {
							slideLine(draggedPiece.row, draggedPiece.col, DIR_DOWN, 
									settings.rows, settings.cols);
							
							downY = y;
							downX = x;
			        	}
		        	}
				} else if(dragDirection == DIR_RIGHT || dragDirection == DIR_LEFT) {
		        	if(downX > lastX)
		        		dragDirection = DIR_LEFT;
		        	else if(downX < lastX)
		        		dragDirection = DIR_RIGHT;
					
					PuzzlePiece tileToDrag;
		        	for(int i = 0; i < settings.cols; i++) {	        		
						tileToDrag = board.grid[draggedPiece.row][i];
						// Same as the vertical case along the row: a tile wholly past the left or
						// right edge rotates the row and restarts the offset from the finger.
						tileToDrag.x = tileToDrag.homeX - downX + lastX;
						
		        		if(tileToDrag.x < offsetX - tileToDrag.width) {
							slideLine(draggedPiece.row, draggedPiece.col, DIR_LEFT, 
									settings.rows, settings.cols);

							downY = y;
							downX = x;		        			
		        		} else if(tileToDrag.x > right) {
							slideLine(draggedPiece.row, draggedPiece.col, DIR_RIGHT, 
									settings.rows, settings.cols);
							
							downY = y;
							downX = x;
		        		}
		        	}
				}
			}
			break;
		case MotionEvent.ACTION_UP: {
			// Slide the line if dragged far enough, then put its tiles back at their home positions

			final PuzzlePiece dtile = draggedPiece;
			draggedPiece = null;
			if(!dragging)
				return true;
			dragging = false;
			if(dtile == null)
				return true;

			// dtile.row and dtile.col name the tile's current cell, which swapTiles keeps up to
			// date through any wraps during the drag.
			dragAlongAxis(Math.abs(downX - lastX), Math.abs(downY - lastY), 
					board.grid, dtile.row, dtile.col, dragDirection, settings.rows, settings.cols);
			
			if(display.drawEdges) {
	        	board.updateEdges();
	        	pieceCutter.redrawEdges(board.pieces, settings.animated);
	        }
			// A release that began on a tile counts as a move and plays the sound, whether or not
			// the line rotated.
			incrementMoves();
			soundManager.playMove();
			if(isSolved(board.grid)) {
       			finishGame();
			}
			}
			break;
		}
		
		invalidate();
		return true;
	}
}
