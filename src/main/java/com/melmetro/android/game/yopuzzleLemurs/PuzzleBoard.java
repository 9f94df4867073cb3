/*
 * Tracks the board in two structures: grid[row][col] says which piece sits in each cell, and
 * pieces lists the pieces not attached to another in drawing order, bottom first. setSize must run
 * and the grid must be filled before the rest is used. Dragging goes through pieceAt,
 * bringToFront, snapToTarget and findMatch, swapping through swapPieces and updateEdges, and
 * release frees every bitmap at the end.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuzzleBoard
{
	//内部宣言：
	public PuzzlePiece[][] grid;	//２次元
	public ArrayList pieces;	
	public int rows, cols;
	
	/**
	 * Rows come first here, unlike PieceCutter's cutPieces, which takes cols before rows; the new
	 * grid stays empty until pieces are put into it.
	 */
	public void setSize(int r, int c)
	{
		cols = c;
		rows = r;		
		//列と行
		grid = new PuzzlePiece[rows][cols];
	}
	//遊びboardの状態を復元
	public void restoreState(JSONArray array, boolean swapSize) 
	{
		int tr, tc;
    	boolean v;
		// The snapshot keeps each piece findable by the cell it held before restoring, even though
		// the swaps below keep moving pieces around in grid.
		PuzzlePiece[][] tempGrid = new PuzzlePiece[rows][cols];

		//Snapshot of the current grid:
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				tempGrid[r][c] = grid[r][c]; 
			}
		}
    	try {
    		//Apply the saved layout to the grid:
    		int num = array.length();
    		for (int r = 0; r < num; r++) {
				JSONArray row = array.getJSONArray(r);
				int coln = row.length();
				for (int c = 0; c < coln; c++) {
					JSONObject j = row.getJSONObject(c);
					// The entry at [r][c] names, by r and c, the piece that sat in that cell at
					// snapshot time and belongs in cell (r, c); the swap brings it there and sends
					// the previous occupant to its old cell. For example, {r:1, c:2} at [0][0]
					// swaps tempGrid[1][2] with grid[0][0].
					tr = j.getInt("r");
					tc = j.getInt("c");
					v = j.getInt("v")>0;					
					PuzzlePiece occupant = grid[r][c];
					PuzzlePiece p = tempGrid[tr][tc];
					p.valid = v;
					swapPieces(occupant,p,swapSize);					
					try {
						//保存されたアンカーをチェックしてください：
						//Check for saved anchor:
						tr = j.getInt("pr");
						tc = j.getInt("pc");	
						tempGrid[tr][tc].addChild(p);
						if (p.parent != null) pieces.remove(p);
					} 
					catch (JSONException e) {
					}					
				}    			
    		}    		
    	} catch (JSONException e) {
			// A malformed entry ends the restore; cells handled before it keep their swaps.
			e.printStackTrace();
		}
	}
	//隣のチェック
	private boolean areAdjacent(PuzzlePiece p1, PuzzlePiece p2)
	{
		//Check if the pieces themselves are adjacent in the solved image first
    	if ((Math.abs(p1.homeRow - p2.homeRow)+Math.abs(p1.homeCol - p2.homeCol)) == 1) return true;
		//次に、アタッチされているピースにもあるかどうかを確認して続行します
		//Then check to see if either has attached pieces and continue	
		int ds = p2.children.size();
		// Adjacency means a home distance of 1: homes (2,3) and (2,4) give 0 + 1 = 1, while a
		// diagonal (3,4) gives 2. Attached children count as part of their piece, and in the last
		// loop ds holds p1's child count.
		PuzzlePiece n;
    	for (int p2n = 0; p2n < ds; p2n++) 
    	{
    		n = (PuzzlePiece)p2.children.get(p2n);
        	if ((Math.abs(p1.homeRow - n.homeRow) + Math.abs(p1.homeCol - n.homeCol)) == 1) return true;    	
    	}
		ds = p1.children.size();
    	for (int p1n = 0; p1n < ds; p1n++) 
    	{
    		n = (PuzzlePiece)p1.children.get(p1n);
        	if ((Math.abs(p2.homeRow - n.homeRow) + Math.abs(p2.homeCol - n.homeCol)) == 1) return true;    	
    	}
		int ds2 = p2.children.size();
    	for (int p1n = 0; p1n < ds; p1n++) 
    	{
    		PuzzlePiece n1 = (PuzzlePiece)p1.children.get(p1n);
    		for (int p2n = 0; p2n < ds2; p2n++) 
    		{
        		PuzzlePiece n2 = (PuzzlePiece)p2.children.get(p2n);
            	if ((Math.abs(n2.homeRow - n1.homeRow)+Math.abs(n2.homeCol - n1.homeCol)) == 1) return true;    	
    		}
    	}
		return false;
	}    	
	//スナップチェック
	public PuzzlePiece snapToTarget(PuzzlePiece piece, int snap)
    {
    	if (piece.rotation == 0)
    	{
	    	PuzzlePiece p = piece;
			// x + offsetX is where the anchor is now and baseX is where it belongs. With snap 10,
			// an anchor at (57,42) over a base at (50,40) is off by 7 and 2, so it snaps exactly
			// onto the base. Rotated pieces never snap.
			if (Math.abs((p.x + p.offsetX) - p.baseX) <= snap &&
				Math.abs((p.y + p.offsetY) - p.baseY) <= snap) 
	    	{
    			p.x = p.baseX - p.offsetX;
	    		p.y = p.baseY - p.offsetY;	    	
    			pieces.remove(p); //move to the bottom layer
    			pieces.add(0, p);
	    	}
	    	else p = null;
        	return p;
    	}
    	else return null;
    }
    public boolean hasSinglePiece()
    {
    	return pieces.size() == 1;
    }
    /**
     * Returns true when no listed piece is valid, including when the list is empty; attached
     * children are not checked.
     */
    public boolean noPieceInPlace()
    {
		int ds = pieces.size();
		PuzzlePiece p;
    	for (int pn = 0; pn < ds; pn++) 
    	{
    		p = (PuzzlePiece)pieces.get(pn);
    		if (p.valid)
    		{
    			return false;
    		}
    	}
    	return true;
    }
    // パズルが解決されているかどうかをチェックします
    // Check if the puzzle is solved
    public boolean isSolved()
    {
    	// Only valid pieces are checked, so a board with no valid pieces counts as solved; every
    	// cell must hold a piece.
    	boolean bresult = true;
		PuzzlePiece piece;
    	loop:
    	for (int row = 0; row < rows; row++) 
    	{
    		for (int col = 0; col < cols; col++)
    		{
    			piece = grid[row][col];
    		    if (piece.valid)
    		    {
    			    if (piece.homeRow != row || piece.homeCol != col) 
    			    {
    				    bresult = false;
    				    break loop;
    			    }
    		    }
    		}
    	}
    	return bresult;
    }
    /**
     * Compares how far apart the anchors should be with how far apart they are now: homes 100
     * apart that are now 104 apart pass with snap 5. The piece must also match in rotation and be
     * adjacent. Returns piece with the match attached, or null.
     */
    public PuzzlePiece findMatch(PuzzlePiece piece, int snap)
    {
    	//Go down from the top layer:
		int ds = pieces.size() - 1;
    	PuzzlePiece p2 = null;
    	int pn = ds;
    	loop:
    	for (; pn >= 0; pn--)
    	{
    		//すべてのピースとテスト：
    		//Test against all pieces:
    		p2 = (PuzzlePiece)pieces.get(pn);
    		if (p2 != piece){
    			if (p2.rotation == piece.rotation)
    			{
    				float pieceX = piece.x + piece.offsetX;
    				float pieceY = piece.y + piece.offsetY;
    				float p2X = p2.x + p2.offsetX;
    				float p2Y = p2.y + p2.offsetY;
        			if (Math.abs((piece.baseX - p2.baseX) - (pieceX - p2X)) <= snap &&
            			Math.abs((piece.baseY - p2.baseY) - (pieceY - p2Y)) <= snap) 
        			{
        				// Test for adjacency of the pieces or their attached neighbors:
            			if (areAdjacent(piece, p2)) break loop;          				
        			}
    			}
    		}
    	}
    	// After a full scan, pn is -1 while p2 still holds the last piece tested, so p2 is cleared
    	// here.
    	if (pn < 0) p2 = null;
    	if (p2 != null) 
    	{
			//これに固定する兄弟などを追加：
    		//Add any siblings to attach to this:
    		piece.addChild(p2);
    		// p2 is removed by index before piece is removed, because removing piece first could
    		// shift p2's index; piece then goes to the top.
    		pieces.remove(pn);
    		pieces.remove(piece);
    		pieces.add(piece);
   		}
   		else piece = null;
    	return piece;
    }
    //位置と画像を入れ替え
    public void swapPieces(PuzzlePiece p1, PuzzlePiece p2, boolean swapSize)
    {    	
    	    	// Exchanges board position and grid cell, and with swapSize also width and height;
    	    	// bitmaps, homes and rotation stay with each piece. The grid is written from the
    	    	// new cells, so both pieces need valid gridRow and gridCol values. Passing the
    	    	// same piece twice does nothing.
    	    	if (p1 != p2)
    	{
			float tx = p1.x;
    		float ty = p1.y;
    		p1.x = p2.x;
    		p1.y = p2.y;
    		p2.x = tx;
    		p2.y = ty;
			int ti = p1.gridRow;
    		int tj = p1.gridCol;
    		p1.gridRow = p2.gridRow;
    		p1.gridCol = p2.gridCol;
    		p2.gridRow = ti;
    		p2.gridCol = tj;
    		
    		if (swapSize)
    		{
    			int tw = p1.width;
    			int th = p1.height;
    			p1.width = p2.width;
    			p1.height = p2.height;
    			p2.width = tw;
    			p2.height = th;
    		}
    		
    		grid[p1.gridRow][p1.gridCol] = p1;
    		grid[p2.gridRow][p2.gridCol] = p2;
    	}
    }
    //端を更新
    public void updateEdges()
    {
		PuzzlePiece piece;
    	for (int row = 0; row < rows; row++) 
    	{
    		for (int col = 0; col < cols; col++)
    		{
    			piece = grid[row][col];
    		    // Empty cells and invalid pieces are skipped as centres, but a valid piece still
    		    // sets the flags on such a neighbour.
    		    if (piece != null && piece.valid) 
    		    {
    		    	PuzzlePiece r, l, b, t;
					// A neighbour off the board is null, so flags facing the border are never
					// changed here.
					r = col < cols-1 ? grid[row][col+1] : null;
					l = col > 0 ? grid[row][col-1] : null;
					b = row < rows-1 ? grid[row+1][col] : null;
					t = row > 0 ? grid[row-1][col] : null;    		    	
    		    	if (l != null) 
    		    	{
    			    	// An edge is hidden only when the neighbour's home is the matching home
    			    	// neighbour; the piece left of home (2,3) must have home (2,2). In that
    			    	// case both sides of the edge are cleared, otherwise both are set.
    			    	if (l.homeRow == piece.homeRow && l.homeCol == piece.homeCol-1) 
    			    	{
    			    		l.rightEdge = false;
   			    			piece.leftEdge = false;
    			    	}
    			    	else 
    			    	{
    			    		l.rightEdge = true;
    			    		piece.leftEdge = true;
    			    	}
    		    	}
    		    	if (r != null) 
    		    	{
    			    	if (r.homeRow == piece.homeRow && r.homeCol == piece.homeCol+1) 
    			    	{
    			    		r.leftEdge = false;
    			    		piece.rightEdge = false;
    			    	}
    			    	else 
    			    	{
    			    		r.leftEdge = true;
    			    		piece.rightEdge = true;
    			    	}
     		    	}
    		    	if (t != null) 
    		    	{
    			    	if (t.homeCol == piece.homeCol && t.homeRow == piece.homeRow-1) 
    			    	{
    			    		t.bottomEdge = false;
    			    		piece.topEdge = false;
    			    	}
    			    	else 
    			    	{
    			    		t.bottomEdge = true;
  			    			piece.topEdge = true;
    			    	}
    		    	}
    		    	if (b != null) 
    		    	{
    			    	if (b.homeCol == piece.homeCol && b.homeRow == piece.homeRow+1) 
   			    		{
    			    		b.topEdge = false;
  			    			piece.bottomEdge = false;
   			    		}
    			    	else 
    			    	{
    			    		b.topEdge = true;
    			    		piece.bottomEdge = true;
    			    	}
    		    	}
    		    }    		    
    		}
    	}
    }   
    // True once every piece has been dropped onto its place
    public boolean isAllPlaced()
    {
    	for (int pn = pieces.size()-1; pn >= 0; pn--)
    	{
    		if (((PuzzlePiece)pieces.get(pn)).draggable) return false;
    	}
    	return true;
    }
    //Piecesの画素のあるピースを返却
    public PuzzlePiece pieceAt(float x, float y)    
    {
		PuzzlePiece p;
    	for (int pn = pieces.size()-1; pn >= 0; pn--) 
    	{
    		p = (PuzzlePiece)pieces.get(pn);	    		
    		// Pieces are tried from the top down, first by bounding box and then by the pixel
    		// under the point; a pixel of 0, or one the bitmap cannot give, is a miss. A hit on an
    		// attached child returns its top-level piece, so the whole group is taken.
    		if (x > p.x && y > p.y && x < p.x + p.width && y < p.y + p.height) 
				{
    			//Test the pixel under the point; transparent pixels don't count
    			int pixel = 0;
    			try 
    			{
    				pixel = p.bitmap.getPixel((int)(x - p.x), (int)(y - p.y));
    			} 
    			catch (Exception e1) 
    			{
 					pixel = 0;
  				}    			
    			if (pixel != 0) 
    			{
    				return p;
    			}
    		}
        	for (int pn2 = p.children.size()-1; pn2 >= 0; pn2--)
        	{
        		PuzzlePiece n = (PuzzlePiece)p.children.get(pn2);	    		
        		if (x > n.x && y > n.y && x < n.x + n.width && y < n.y + n.height) 
    				{
        			//Test the pixel of the attached piece
        			int pixel;
        			try 
        			{
        				pixel = n.bitmap.getPixel((int)(x - n.x), (int)(y - n.y));
       			} 
        			catch (Exception e1) 
        			{
    					pixel = 0;		
        			}    			
        			if (pixel != 0) 
        			{
        				return p;
        			}
       			}
        	}	    		
    	}	    	
    	return null;
    }   
    //行から消して、上に描画します
    public void bringToFront(PuzzlePiece piece)
    {
    	pieces.remove(piece);
    	pieces.add(piece);
    }    
    //解除
    public void release() 
    {
		// Every grid cell must hold a piece. Afterwards grid and pieces are null, so the board
		// needs setSize and new pieces before further use.
		PuzzlePiece piece;
    	for (int row = 0; row < rows; row++) 
    	{
    		for (int col = 0; col < cols; col++)
    		{
    			piece = grid[row][col];
    			if (piece.bitmap != null)
    			{
					piece.bitmap.recycle();
    			}
    			if (piece.originalBitmap != null)
    			{
    				piece.originalBitmap.recycle();
    			}
    			piece.bitmap = null;
   				piece.originalBitmap = null;    			
    		}
    	}    	
    	grid = null;
    	pieces = null;
    	System.gc();
    }
    // 境界線
	public boolean isOnBorder(PuzzlePiece piece) 
	{
		// Tests the cell the piece sits in now, not its home.
		return piece.gridRow == 0 || piece.gridCol == 0 || 
			piece.gridRow == rows-1 || piece.gridCol == cols-1;
	}    
}
