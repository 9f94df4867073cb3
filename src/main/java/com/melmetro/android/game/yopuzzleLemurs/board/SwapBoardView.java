/*
 * Runs the swap game: the picture is cut into pieces of slightly random sizes whose edges still
 * meet, the pieces are scattered by random swaps, and the player exchanges two pieces at a time.
 * layoutPieces builds the grid and one bitmap per piece itself instead of calling the superclass
 * layout, then restores a saved order or shuffles. canTouch selects and swaps through
 * draggedPiece, the selection it shares with drawContent, which outlines it. In this class a
 * piece's row and col fields hold its pixel width and height.
 */
package com.melmetro.android.game.yopuzzleLemurs.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;
import com.melmetro.android.game.yopuzzleLemurs.R;

import java.util.ArrayList;
import java.util.Random;

public class SwapBoardView extends PuzzleView {
	/**
	 * Reused for every piece on each draw; layoutPieces works with its own local rectangles.
	 */
	private Rect srcRect;
    private Rect dstRect;
    private Paint paint;

    public SwapBoardView(Context context, Handler handler) {
		super(context, handler);
		gameType = 7;
		shuffledScatter = false;
        srcRect = new Rect();
        dstRect = new Rect();
        paint = new Paint();
	}
    
    @Override
    public void layoutPieces(int width, int height) {
    	draggedPiece = null;
    	
    	board.release();

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        
        offsetX = (width - bitmapWidth) / 2;
        offsetY = (height - bitmapHeight) / 2;
        
        // Example: a 600-pixel-wide picture in 4 columns gives segments of 150 and a largest width
        // change of 150 / 4 = 37.
        int segmentWidth = bitmapWidth / settings.cols;
        int segmentHeight = bitmapHeight / settings.rows;
        
        Random random = new Random();
        Canvas canvas = new Canvas();
        Rect srcRect = new Rect();
        Rect dstRect = new Rect();
        
        int swapCount;
        int irow, jcol;
        PuzzlePiece piece;
        
        int widthOffset = 0;
        int heightOffset = 0;
        
        int rows = settings.rows;
        int cols = settings.cols;
        int maxHorizontalOffset = segmentWidth / cols;
        int maxVerticalOffset = segmentHeight / rows;
        
        board.rows = rows;
        board.cols = cols;

        board.grid = new PuzzlePiece[rows][cols];
        board.pieces = new ArrayList();

        for (irow = 0; irow < rows; irow++) {
            for (jcol = 0; jcol < cols; jcol++) {
            	piece = new PuzzlePiece(irow, jcol);

                // Vary the piece size randomly, then line its edges up with the neighbouring pieces.
                switch (random.nextInt(4)) {
                case 0:
                	widthOffset = maxHorizontalOffset;
    	            break;
                case 1:
                	heightOffset = maxVerticalOffset;
    	            break;
                case 2:
                	widthOffset = -maxHorizontalOffset;
    	            break;
                case 3:
                	heightOffset = -maxVerticalOffset;
    	            break;
            	}
               
                // row and col start as this piece's own width and height, before the corrections
                // below.
                piece.row = segmentWidth + widthOffset;
                piece.col = segmentHeight + heightOffset;
                
                if (jcol > 0) {
                    PuzzlePiece left = board.grid[irow][jcol - 1];
                    // extraWidth is how much wider than a segment the left neighbour ended up.
                    // Starting at its right edge and taking extraWidth off this width keeps the
                    // right edge at the grid line plus this piece's own offset, so errors do not
                    // build up along a row. Example: segment 150 and neighbour 187 turn an own
                    // width of 150 into 113.
                    int extraWidth = (int) (left.row - segmentWidth);
                    
                    piece.homeX = left.row + left.homeX;
                    piece.row -= extraWidth;
                }
                
                if (irow > 0) {
                    PuzzlePiece above = board.grid[irow - 1][jcol];
                    // Same correction down a column: the piece starts at the bottom of the one
                    // above and takes off that piece's extra height.
                    int extraHeight = (int) (above.col - segmentHeight);
                    
                    piece.homeY = above.col + above.homeY;
                    piece.col -= extraHeight;
                    
                    if (jcol < cols - 1) {
                        PuzzlePiece aboveRight = board.grid[irow - 1][jcol + 1];
                        // aboveBottom equals this piece's homeY. When the two pieces above end at
                        // different heights, the width is set so the right edge meets the seam
                        // between them. Both branches give the same edge, since aboveRight.homeX
                        // is above's right edge.
                        float aboveBottom = above.col + above.homeY;
                        float aboveRightBottom = aboveRight.col + aboveRight.homeY;
                        
                        if (aboveBottom > aboveRightBottom) {
                            piece.row = (int) (above.row + above.homeX - piece.homeX);
                        } else if (aboveRightBottom > piece.homeY) {
                        	piece.row = (int) (aboveRight.homeX - piece.homeX);
                        }
                    }
                }
                
                // Pieces in the last column and row take whatever remains, so the right and bottom
                // edges end exactly at the picture's size.
                if (jcol == cols - 1)
                    piece.row = (int) (bitmapWidth - piece.homeX);
                
                if (irow == rows - 1)
                    piece.col = (int) (bitmapHeight - piece.homeY);
                
                // homeX and homeY are picture coordinates; x and y add the centring offset to
                // place the piece on screen.
                piece.x = piece.homeX + offsetX;
                piece.y = piece.homeY + offsetY;
                
                piece.width = piece.row;
                piece.height = piece.col;	
                
                // Each piece gets its own bitmap, copied from its region of the picture through
                // the one reused Canvas.
                piece.bitmap = Bitmap.createBitmap(piece.row, piece.col, 
                		Bitmap.Config.ARGB_8888);
                canvas.setBitmap(piece.bitmap);
                
                srcRect.set((int) piece.homeX, (int) piece.homeY, 
               		(int) piece.homeX + piece.row, 
               		(int) piece.homeY + piece.col);
                dstRect.set(0, 0, piece.row, piece.col);
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
                                
                board.grid[irow][jcol] = piece;
                board.pieces.add(piece);
            }
        }
        
        // A saved order wins over a shuffle; settings.pieces is cleared so a later layout shuffles
        // again.
        if(settings.pieces != null) {
            board.restoreState(settings.pieces, true);
            settings.pieces = null;
        } else {
            do {
            	// Between rows*cols and 2*rows*cols-1 swaps per round, e.g. 9 to 17 on a 3x3
            	// board; irow is reused as the counter.
            	swapCount = random.nextInt(rows * cols) + rows * cols;
	            for (irow = 0; irow < swapCount; irow++) {
	                int fromRow = 0;
	                int fromCol = 0;
	                int toRow = 0;
	                int toCol = 0;
	                // All four start at 0, so the loop runs at least once and repeats until the
	                // two cells differ.
	                while(fromRow == toRow && fromCol == toCol) {
	                	fromRow = random.nextInt(rows);
	                	toRow = random.nextInt(rows);
	                	fromCol = random.nextInt(cols);
	                	toCol = random.nextInt(cols);
	                }
	
	                PuzzlePiece from = board.grid[fromRow][fromCol];
	                PuzzlePiece to = board.grid[toRow][toCol];
	                board.swapPieces(from, to, true);
	            }
            } while(board.isSolved());
        }
        
        if(display.drawEdges) {
        	board.updateEdges();
        }
    }

	@Override
	public void drawContent(Canvas canvas) {
        if(board.pieces != null) {
            
            paint.setStrokeWidth(2.0F);
            paint.setStyle(Paint.Style.STROKE);
            int len = board.pieces.size(); 
            PuzzlePiece piece;
            // Pieces are drawn from last to first. Each bitmap is stretched into the piece's
            // current box, and the edge flags add a light line on the left and top and a dark one
            // on the right and bottom, drawn one pixel inside the box.
            for (int i = len - 1; i >= 0; i--) {
                piece = (PuzzlePiece) board.pieces.get(i);

                int right = (int) (piece.x + piece.width);
                int bottom = (int) (piece.y + piece.height);
                srcRect.set(0, 0, piece.row, piece.col);
                dstRect.set((int) piece.x, (int) piece.y, right, bottom);
                
                canvas.drawBitmap(piece.bitmap, srcRect, dstRect, null);
                
                paint.setColor(0x60ffffff);
                if(piece.leftEdge) {
                    canvas.drawLine(piece.x, piece.y, piece.x, bottom, paint);
                }
                if(piece.topEdge) {
                    canvas.drawLine(piece.x, piece.y, right, piece.y, paint);
                }
                
                paint.setColor(0x60000000);
                if(piece.rightEdge) {
                    canvas.drawLine(right - 1, piece.y, right - 1, bottom, paint);
                }
                if(piece.bottomEdge) {
                    canvas.drawLine(piece.x, bottom - 1, right, bottom - 1, paint);
                }
            }
            
            // Highlight the selected piece
            if(draggedPiece != null) {
        		paint.setColor(0x80ff0000);
        		paint.setStrokeWidth(5.0F);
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
     * Inclusive bounds, searched from the end of the list, so on a shared border the later piece
     * in the list is returned.
     */
    private PuzzlePiece tileAtList(ArrayList<PuzzlePiece> tiles, float pX, float pY) {
        for (int i = tiles.size() - 1; i >= 0; i--) {
            PuzzlePiece piece = (PuzzlePiece)tiles.get(i);
            if (pX >= piece.x 
            		&& pY >= piece.y 
            		&& pX <= piece.x + piece.width
                    && pY <= piece.y + piece.height) {
                return piece;
			}
        }
        return null;
    }

	@Override
	public boolean canTouch(int action, float x, float y) {
		if(super.canTouch(action, x, y))
			return true;
		
		switch(action) {
			// A press on a piece selects it when nothing is selected and leaves an existing
			// selection alone; a press on the selected piece or off every piece clears it. So
			// tapping one piece and then another swaps them, dragging from one to another does the
			// same, and tapping the selected piece again cancels.
			case MotionEvent.ACTION_DOWN:
	            PuzzlePiece down = tileAtList(board.pieces, x, y); 
                if(down != null && down != draggedPiece) {
                	if(draggedPiece == null) 
                		draggedPiece = down;
                } else {
                	draggedPiece = null;
                }
				break;
			case MotionEvent.ACTION_UP:
	            PuzzlePiece up = tileAtList(board.pieces, x, y); 
	            // Releasing off every piece drops the selection.
	            if(up == null) {
                	draggedPiece = null;
	            	break;
	            }
	            
	            // Swap only when dropped on a different piece.
	            if (up != draggedPiece && draggedPiece != null) {
	    			// The move is counted before the swap; swapPieces gets true here, as in the
	    			// shuffle.
	    			incrementMoves();
	
	                board.swapPieces(draggedPiece, up, true);
	                draggedPiece = null;
	                
	                if(display.drawEdges) {
	                	board.updateEdges();
	                }
	                soundManager.playSwap();
	                if(board.isSolved()) {
	        			finishGame();
	                } 
	            }
				break;
		}
		
		invalidate();
		return true;
	}
}
