package com.melmetro.android.game.yopuzzleLemurs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory representation of one draggable puzzle fragment.
 *
 * A piece owns its current image bitmap, original unrotated bitmap, board
 * coordinates, anchor position, and optional linked children when several pieces
 * have been attached together.
 */
public class PuzzlePiece {
    public ArrayList children;
    public int row;
    public int col;
    public int homeRow;
    public int homeCol;
    // Current grid cell, moved by PuzzleBoard.swapPieces.
    public int gridRow;
    public int gridCol;
    // Anchor point of the piece for the current rotation.
    public float baseX;
    public float baseY;
    // Distance of the anchor point from the piece's top-left corner.
    public float offsetX;
    public float offsetY;
    public int rotation;
    public boolean valid;
    public boolean dragging;
    public boolean placed;
    public boolean locked;
    public int tileWidth;
    public int tileHeight;
    // Pixel width and height of the full board, used when rotating.
    public int boardWidth;
    public int boardHeight;
    public Bitmap originalBitmap;
    public Bitmap bitmap;
    public boolean hidden;
    public float x;
    public float y;
    public float minX;
    public float minY;
    public float groupWidth;
    public float groupHeight;
    public PuzzlePiece parent;
    public int width;
    public int height;
    public PieceOffset offset0;
    public PieceOffset offset90;
    public PieceOffset offset180;
    public PieceOffset offset270;
    public Rect bounds;
    // Solved position of the piece's cell corner and how far its image reaches past that corner.
    public float homeX;
    public float homeY;
    public float dragOffsetX;
    public float dragOffsetY;
    public boolean draggable = true;
    public boolean lit = true;
    // Lattice corners shared with the neighbours; each owns the edge to its right and the edge below.
    public PieceOffset topLeft;
    public PieceOffset topRight;
    public PieceOffset bottomLeft;
    public PieceOffset bottomRight;
    // Size of the piece's cell, which scales its tabs.
    public int pieceWidth;
    public int pieceHeight;
    // Set by PuzzleBoard.updateEdges where a neighbour is not the right one.
    public boolean leftEdge;
    public boolean rightEdge;
    public boolean topEdge;
    public boolean bottomEdge;
    
    public PuzzlePiece(int row, int col) {
    	super();
        this.children = new ArrayList();
        this.rotation = 0;
        this.valid = true;
        this.row = row;
        this.col = col;
        this.homeRow = row;
        this.homeCol = col;
        this.gridRow = row;
        this.gridCol = col;
    }
    
    /**
     * Stores position, validity and rotation, plus the parent's row and column if the piece is
     * linked. Returns null if JSON building fails.
     */
    public JSONObject toJson() {
        JSONObject jsons = new JSONObject();
        try {
            jsons.put("r", homeRow);
            jsons.put("c", homeCol);
            jsons.put("v", (this.valid ? 1 : 0));
            jsons.put("ro", rotation);
            if (this.parent != null) {
                jsons.put("pr", this.parent.homeRow);
                jsons.put("pc", this.parent.homeCol);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsons = null;
        }
        return jsons;
    }
    
	// Places a child relative to this piece by the difference of their anchors.
	private void updateChild(PuzzlePiece child) {
		// The parent's anchor on screen: its top-left corner plus the anchor offset.
		float rx = this.x + this.offsetX;
		float ry = this.y + this.offsetY;
		float diffX = (this.baseX - child.baseX);
		float diffY = (this.baseY - child.baseY);

		// Both branches of each test give child.x = rx + (child.baseX - baseX) - child.offsetX.
		// For example, rx 100, bases 50 and 80, and offset 10 give 120; y works the same way.
		if (this.baseX > child.baseX)
			child.x = rx - diffX - child.offsetX;
		else
			child.x = rx + (child.baseX - this.baseX) - child.offsetX;
		if (this.baseY > child.baseY)
			child.y = ry - diffY - child.offsetY;
		else
			child.y = child.baseY - this.baseY + ry - child.offsetY;
	}

	/**
	 * The child's own children move directly under this piece, so a group is never more than one
	 * level deep.
	 */
	public void addChild(PuzzlePiece child) {
		int n = child.children.size();
		if (n > 0) {
			--n;
			while (n >= 0) {
				PuzzlePiece oldChild = (PuzzlePiece) child.children.get(n);
				children.add(oldChild);
				oldChild.parent = this;
				--n;
			}
		}
		child.parent = this;
		children.add(child);
		// Repositions every child and recomputes the group size.
		updateBounds(true);
	}

	/**
	 * Places every child relative to this piece and recomputes the minimum corner; the group size
	 * is updated only when updateSize is true.
	 */
	public void updateBounds(boolean updateSize) {
		minX = this.x;
		minY = this.y;
		float maxX = this.x + this.width;
		float maxY = this.y + this.height;
		int size = children.size() - 1;
		while (size >= 0) {
			PuzzlePiece child = (PuzzlePiece) children.get(size);
			updateChild(child);
			if (child.x < minX)
				minX = child.x;
			if (child.y < minY)
				minY = child.y;
			if (updateSize) {
				if (child.x + child.width > maxX)
					maxX = child.x + child.width;
				if (child.y + child.height > maxY)
					maxY = child.y + child.height;
			}
			--size;
		}

		if (updateSize) {
			groupWidth = maxX - minX;
			groupHeight = maxY - minY;
		}
	}

	public void rotate(int rotation) {
		int size = children.size();
		if (size > 0) {
			// A group rotates every member about the centre of its bounding box, then children are
			// realigned from their anchors.
			float grpX = groupWidth / 2.0F + minX;
			float grpY = groupHeight / 2.0F + minY;
			rotateAround(grpX, grpY, rotation);
			--size;
			while (size >= 0) {
				PuzzlePiece child = (PuzzlePiece) children.get(size);
				child.rotateAround(grpX, grpY, rotation);
				--size;
			}
			updateBounds(true);
		} else {
			rotateAroundCenter(rotation);
		}
	}
    
    public void rotateAroundCenter(int degree) {
        // Integer division: a width of 51 puts the centre 25 pixels in.
        this.rotateAround(this.x + this.width / 2, this.y + this.height / 2, degree);
    }
    
	public void rotateAround(float rx, float ry, int targetAngle) {
		// Does nothing without a bitmap or when the piece is already at the target angle.
		if (bitmap == null || rotation == targetAngle)
			return;

		// Converts the change in angle from degrees to radians, e.g. 90 minus 0 gives about
		// 1.5708.
		double radians = 0.017453290 * (targetAngle - rotation);
		double cosTheta = Math.cos(radians);
		double sinTheta = Math.sin(radians);

		// Rotates the bottom-left corner (x, y + height) about (rx, ry) and stores the result as
		// the new top-left corner.
		float newX = (float) (rx + ((this.x - rx) * cosTheta) - ((this.y + height - ry) * sinTheta));
		float newY = (float) (ry + ((this.y + height - ry) * cosTheta) + ((this.x - rx) * sinTheta));

		this.x = newX;
		this.y = newY;

		Matrix matrix;

		// Only 0, 90, 180 and 270 update the size and anchor; any other angle only rotates the
		// bitmap.
		if (targetAngle == 0) {
			width = bounds.width();
			height = bounds.height();
			baseX = offset0.x;
			baseY = offset0.y;
			offsetX = baseX - bounds.left;
			offsetY = baseY - bounds.top;
		} else if (targetAngle == 90) {
			width = bounds.height();
			height = bounds.width();
			// At 90 degrees the board's height becomes the horizontal extent, so the anchor (x, y)
			// maps to (boardHeight - y, x).
			baseX = boardHeight - offset90.y;
			baseY = offset90.x;
			offsetX = baseX - (boardHeight - bounds.bottom);
			offsetY = baseY - bounds.left;
		} else if (targetAngle == 180) {
			width = bounds.width();
			height = bounds.height();
			baseX = boardWidth - offset180.x;
			baseY = boardHeight - offset180.y;
			offsetX = baseX - (boardWidth - bounds.right);
			offsetY = baseY - (boardHeight - bounds.bottom);
		} else if (targetAngle == 270) {
			width = bounds.height();
			height = bounds.width();
			baseX = offset270.y;
			baseY = boardWidth - offset270.x;
			offsetX = baseX - bounds.top;
			offsetY = baseY - (boardWidth - bounds.right);
		}

		matrix = new Matrix();
		matrix.postRotate(targetAngle);

		// Always rotates from the original bitmap, so repeated turns do not compound resampling
		// loss.
		Bitmap b = Bitmap.createBitmap(originalBitmap, 0, 0,
				originalBitmap.getWidth(), originalBitmap.getHeight(), matrix,
				true);
		// The previous rotated bitmap is recycled, so it must be a separate object from
		// originalBitmap.
		bitmap.recycle();
		bitmap = b;

		rotation = targetAngle;
	}
    
}
