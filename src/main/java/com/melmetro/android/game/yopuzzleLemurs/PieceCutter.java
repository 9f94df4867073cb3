/*
 * Turns a bitmap into jigsaw pieces in three steps. The layout pass seeds a Random from shape,
 * distortion and grid and builds a lattice of corner points shared by neighbouring pieces. The
 * bitmap pass traces each piece's outline with appendEdge and tabForm and masks the picture with
 * it. renderPiece and shadeRim then make the image shown on the board, and redrawEdges draws over
 * it the edge flags that PuzzleBoard sets.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Random;

/**
 * Cuts the puzzle picture into pieces along a lattice of corner points shared by neighbouring
 * pieces. Shape 0 cuts straight lines; shapes 1 to 40 put a tab on every inner edge, each shape a
 * form of its own; distortion 0 to 7 bends the inner grid lines. The same shape, distortion and
 * grid always give the same cut.
 */
public class PieceCutter {
	// shape and seed of the last cut, saved with the game
	public int shape;
	public int cut;

	/**
	 * Pieces with their corners and cell size only, as the outline preview draws them; grid, when
	 * given, is filled as grid[row][col].
	 */
	public ArrayList cutPieces(int width, int height, int cols, int rows, PuzzlePiece[][] grid, int shape, int distortion) {
		this.shape = shape;
		// The seed mixes the settings so that equal settings give equal cuts; for shape 3,
		// distortion 2, 4 rows and 5 columns it is ((3*8+2)*31+4)*31+5 = 25115.
		cut = ((shape * 8 + distortion) * 31 + rows) * 31 + cols;
		// Draws from this Random come in a fixed order: the phases first, then per corner two
		// floats and up to two booleans. Changing that order changes every cut for the same
		// settings.
		Random random = new Random(cut);
		float cellWidth = (float) width / cols;
		float cellHeight = (float) height / rows;
		// Inner lines bend along a sine wave whose height grows with the distortion.
		float bend = distortion * Math.min(cellWidth, cellHeight) / 28f;
		PieceOffset[][] corners = new PieceOffset[rows + 1][cols + 1];
		// There is one phase per vertical line (index c) and one per horizontal line (index cols +
		// 1 + r), so each line waves on its own; since r / rows runs from 0 to 1, the sine
		// argument spans 0 to 6.2832 along a line.
		float[] phases = new float[rows + cols + 2];
		for (int i = 0; i < phases.length; i++)
			phases[i] = random.nextFloat() * 6.2832f;
		for (int r = 0; r <= rows; r++) {
			for (int c = 0; c <= cols; c++) {
				PieceOffset corner = new PieceOffset();
				float x = c * cellWidth;
				float y = r * cellHeight;
				// Only inner lines move, so the picture's outer border keeps straight edges at 0
				// and at the full width or height.
				if (c > 0 && c < cols)
					x += bend * Math.sin(6.2832f * r / rows + phases[c]);
				if (r > 0 && r < rows)
					y += bend * Math.sin(6.2832f * c / cols + phases[cols + 1 + r]);
				corner.x = Math.round(x);
				corner.y = Math.round(y);
				// horizontalTab, verticalTab: which way the tab of the edge to the right and of the edge
				// below points, 0 for a straight edge; the two offsets vary the size of those tabs.
				corner.horizontalOffset = random.nextFloat();
				corner.verticalOffset = random.nextFloat();
				corner.horizontalTab = (shape == 0 || r == 0 || r == rows) ? 0 : (random.nextBoolean() ? 1 : -1);
				corner.verticalTab = (shape == 0 || c == 0 || c == cols) ? 0 : (random.nextBoolean() ? 1 : -1);
				corners[r][c] = corner;
			}
		}
		ArrayList pieces = new ArrayList();
		// Each piece takes its corners from the lattice as objects, so pieces (r, c) and (r, c +
		// 1) share corners[r][c + 1] and corners[r + 1][c + 1].
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				PuzzlePiece piece = new PuzzlePiece(r, c);
				piece.topLeft = corners[r][c];
				piece.topRight = corners[r][c + 1];
				piece.bottomLeft = corners[r + 1][c];
				piece.bottomRight = corners[r + 1][c + 1];
				piece.pieceWidth = Math.round(cellWidth);
				piece.pieceHeight = Math.round(cellHeight);
				if (grid != null)
					grid[r][c] = piece;
				pieces.add(piece);
			}
		}
		return pieces;
	}

	/**
	 * Cuts the picture into rows x cols pieces. Each piece gets its image, its bounds on the
	 * picture, its home and its anchor (the centre of its cell) for every rotation.
	 */
	public ArrayList cutPieces(Bitmap bitmap, int rows, int cols, PuzzlePiece[][] grid, int shape, int style, int distortion) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		ArrayList pieces = cutPieces(width, height, cols, rows, grid, shape, distortion);
		Paint maskPaint = new Paint();
		maskPaint.setAntiAlias(false);
		Paint picturePaint = new Paint();
		// SRC_IN keeps picture pixels only where the filled outline has already put alpha, so the
		// outline has to be drawn before the picture.
		picturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		RectF area = new RectF();
		for (int i = 0; i < pieces.size(); i++) {
			PuzzlePiece p = (PuzzlePiece) pieces.get(i);
			Path outline = new Path();
			outline.moveTo(p.topLeft.x, p.topLeft.y);
			// The two pieces that share an edge trace it in opposite directions and with opposite
			// signs of the stored tab (top and right edges negated, bottom and left not).
			// appendEdge turns exactly one of the two traces round and flips its dir, so both
			// arrive at the same dir and the same points.
			appendEdge(outline, shape, p.topLeft.x, p.topLeft.y, p.topRight.x, p.topRight.y, -p.topLeft.horizontalTab, p.topLeft.horizontalOffset, p.pieceWidth);
			appendEdge(outline, shape, p.topRight.x, p.topRight.y, p.bottomRight.x, p.bottomRight.y, -p.topRight.verticalTab, p.topRight.verticalOffset, p.pieceHeight);
			appendEdge(outline, shape, p.bottomRight.x, p.bottomRight.y, p.bottomLeft.x, p.bottomLeft.y, p.bottomLeft.horizontalTab, p.bottomLeft.horizontalOffset, p.pieceWidth);
			appendEdge(outline, shape, p.bottomLeft.x, p.bottomLeft.y, p.topLeft.x, p.topLeft.y, p.topLeft.verticalTab, p.topLeft.verticalOffset, p.pieceHeight);
			outline.close();
			// The exact bounds include the tab points; floor and ceil widen them to whole pixels,
			// and intersect keeps them on the picture.
			outline.computeBounds(area, true);
			Rect bounds = new Rect((int) Math.floor(area.left), (int) Math.floor(area.top),
					(int) Math.ceil(area.right), (int) Math.ceil(area.bottom));
			bounds.intersect(0, 0, width, height);

			// The outline is filled without anti-aliasing, so every pixel of the picture lands in
			// exactly one piece.
			p.originalBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(p.originalBitmap);
			canvas.translate(-bounds.left, -bounds.top);
			canvas.drawPath(outline, maskPaint);
			canvas.drawBitmap(bitmap, 0, 0, picturePaint);

			p.bounds = bounds;
			p.width = bounds.width();
			p.height = bounds.height();
			p.x = bounds.left;
			p.y = bounds.top;
			p.boardWidth = width;
			p.boardHeight = height;
			PieceOffset anchor = new PieceOffset();
			// The anchor is the mean of the four corners; corners (0,0), (100,0), (0,80) and
			// (100,80) give (50,40). All four rotation offsets get this one object, so changing
			// one changes all of them.
			anchor.x = (p.topLeft.x + p.topRight.x + p.bottomLeft.x + p.bottomRight.x) / 4;
			anchor.y = (p.topLeft.y + p.topRight.y + p.bottomLeft.y + p.bottomRight.y) / 4;
			p.offset0 = p.offset90 = p.offset180 = p.offset270 = anchor;
			p.baseX = anchor.x;
			p.baseY = anchor.y;
			// offsetX and offsetY place the anchor inside the piece image; PuzzleBoard compares x
			// + offsetX with baseX to snap a piece home.
			p.offsetX = anchor.x - bounds.left;
			p.offsetY = anchor.y - bounds.top;
			p.homeX = p.topLeft.x;
			p.homeY = p.topLeft.y;
			p.dragOffsetX = p.homeX - bounds.left;
			p.dragOffsetY = p.homeY - bounds.top;
			renderPiece(p, style);
		}
		return pieces;
	}

	/**
	 * Appends one edge from (x1, y1) to (x2, y2): a straight line, or with shape > 0 a tab on the
	 * side that dir (1 or -1) gives, sized by the piece size and varied by shapeOffset. The tab is
	 * built from the lower end, so both pieces sharing an edge trace the very same points.
	 */
	public void appendEdge(Path path, int shape, float x1, float y1, float x2, float y2, int dir, float shapeOffset, int size) {
		if (shape == 0 || dir == 0) {
			path.lineTo(x2, y2);
			return;
		}
		// The lower end is the one with the smaller x, or the smaller y when x is equal. Turning
		// the edge round also flips dir, so the tab stays on the same side of the line.
		boolean reverse = x1 > x2 || (x1 == x2 && y1 > y2);
		float ax = reverse ? x2 : x1;
		float ay = reverse ? y2 : y1;
		float dx = reverse ? x1 - x2 : x2 - x1;
		float dy = reverse ? y1 - y2 : y2 - y1;
		if (reverse)
			dir = -dir;
		// The normal (nx, ny) has length size rather than the edge length, so tab height follows
		// the piece size while positions along the edge follow the edge. An edge from (0,100) to
		// (100,100) with size 100 and dir 1 gives (0,100), and tab point (0.5, 0.2) lands at
		// (50,120).
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		// across the edge, scaled to the piece size
		float nx = -dy / length * size * dir;
		float ny = dx / length * size * dir;
		float[] tab = tabForm(shape, shapeOffset);
		int n = tab.length / 2;
		for (int i = 0; i < n; i++) {
			// A turned edge walks the tab points backwards, so the path still runs from (x1, y1)
			// to (x2, y2).
			int k = reverse ? n - 1 - i : i;
			path.lineTo(ax + tab[2 * k] * dx + tab[2 * k + 1] * nx, ay + tab[2 * k] * dy + tab[2 * k + 1] * ny);
		}
		path.lineTo(x2, y2);
	}

	/**
	 * Points (along, across) of a tab between the ends (0, 0) and (1, 0), symmetric about the
	 * middle. Shapes 1 to 40 differ in head form, neck width and height.
	 */
	private float[] tabForm(int shape, float shapeOffset) {
		// k maps shapes 1 to 40 onto 0 to 39, with 41 wrapping to 0. k % 4 picks the head, (k / 4)
		// % 3 picks the neck width 0.10, 0.12 or 0.14, and k / 12 raises the height in steps of
		// 0.03, while shapeOffset scales the height by 0.9 to 1.1. For example, shape 6 gives k 5:
		// a square head, neck 0.12, head 0.20, and with shapeOffset 0.5 a height of 0.18 and a
		// base of 0.063.
		int k = Math.abs(shape - 1) % 40;
		float neck = 0.10f + 0.02f * ((k / 4) % 3);
		float head = neck + 0.08f;
		float h = (0.18f + 0.03f * (k / 12)) * (0.9f + 0.2f * shapeOffset);
		float base = 0.35f * h;
		float[] form;
		switch (k % 4) {
		case 0: // round head
			form = new float[18];
			for (int i = 0; i < 9; i++) {
				// Nine points lie on an arc from 210 down to -30 degrees; at 90 degrees (i = 4)
				// the arc reaches (0.5, h), and both ends sit at 0.5125 h.
				double angle = Math.toRadians(210 - 30 * i);
				form[2 * i] = 0.5f + head * (float) Math.cos(angle);
				form[2 * i + 1] = 0.675f * h + 0.325f * h * (float) Math.sin(angle);
			}
			break;
		case 1: // square head
			form = new float[] { 0.5f - head, base, 0.5f - head, h, 0.5f + head, h, 0.5f + head, base };
			break;
		case 2: // pointed head
			form = new float[] { 0.5f - head, base, 0.5f, h, 0.5f + head, base };
			break;
		default: // double head
			form = new float[] { 0.5f - head, base, 0.5f - head, 0.8f * h, 0.5f - head / 3, h, 0.5f, 0.75f * h,
					0.5f + head / 3, h, 0.5f + head, 0.8f * h, 0.5f + head, base };
			break;
		}
		// Four points frame the head: the path leaves the edge line at 0.5 - neck, rises to base,
		// and after the head comes back down at 0.5 + neck. The entries left unset stay 0, which
		// puts the first and last points on the edge line.
		float[] points = new float[form.length + 8];
		points[0] = 0.5f - neck;
		points[2] = 0.5f - neck;
		points[3] = base;
		System.arraycopy(form, 0, points, 4, form.length);
		points[form.length + 4] = 0.5f + neck;
		points[form.length + 5] = base;
		points[form.length + 6] = 0.5f + neck;
		return points;
	}

	/**
	 * Redraws the piece (and the pieces linked to it) from its original image at its rotation;
	 * any style but 0 shades its rim, light on the top-left and dark on the bottom-right.
	 */
	public void renderPiece(PuzzlePiece piece, int style) {
		Bitmap source = piece.originalBitmap;
		if (source != null) {
			Bitmap image;
			if (piece.rotation == 0) {
				// A mutable copy is made even without rotation, so the shading never touches
				// originalBitmap and can be redone on every render.
				image = source.copy(Bitmap.Config.ARGB_8888, true);
			} else {
				Matrix matrix = new Matrix();
				matrix.postRotate(piece.rotation);
				image = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false)
						.copy(Bitmap.Config.ARGB_8888, true);
			}
			if (style != 0) {
				shadeRim(image, 2, 0x70ffffff);
				shadeRim(image, -2, 0x70000000);
			}
			if (piece.bitmap != null)
				piece.bitmap.recycle();
			piece.bitmap = image;
		}
		for (int i = 0; i < piece.children.size(); i++)
			renderPiece((PuzzlePiece) piece.children.get(i), style);
	}

	// Paints the part of the piece that it no longer covers when moved by (shift, shift).
	private void shadeRim(Bitmap image, int shift, int color) {
		// The alpha mask is copied, and DST_OUT of the mask shifted by shift erases all but a
		// strip along the uncovered side: top-left for 2, bottom-right for -2. SRC_ATOP then tints
		// only pixels the piece already has, at the colour's 0x70 alpha.
		Bitmap mask = image.extractAlpha();
		Bitmap rim = mask.copy(Bitmap.Config.ALPHA_8, true);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		new Canvas(rim).drawBitmap(mask, shift, shift, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		paint.setColor(color);
		new Canvas(image).drawBitmap(rim, 0, 0, paint);
		mask.recycle();
		rim.recycle();
	}

	/**
	 * Redraws the pieces after their edges changed: a line marks each edge that PuzzleBoard's
	 * updateEdges found next to a piece that is not its neighbour.
	 */
	public void redrawEdges(ArrayList pieces, boolean shaded) {
		Paint paint = new Paint();
		for (int i = 0; i < pieces.size(); i++) {
			PuzzlePiece p = (PuzzlePiece) pieces.get(i);
			// renderPiece first rebuilds the image from originalBitmap, so lines drawn by an
			// earlier call do not remain.
			renderPiece(p, shaded ? 2 : 0);
			if (p.bitmap == null)
				continue;
			Canvas canvas = new Canvas(p.bitmap);
			// The lines follow the image's rectangle, not the tab outline; they are light on the
			// left and top and dark on the right and bottom, like the rim shading.
			int right = p.bitmap.getWidth() - 1;
			int bottom = p.bitmap.getHeight() - 1;
			paint.setColor(0xa0ffffff);
			if (p.leftEdge)
				canvas.drawLine(0, 0, 0, bottom, paint);
			if (p.topEdge)
				canvas.drawLine(0, 0, right, 0, paint);
			paint.setColor(0xa0000000);
			if (p.rightEdge)
				canvas.drawLine(right, 0, right, bottom, paint);
			if (p.bottomEdge)
				canvas.drawLine(0, bottom, right, bottom, paint);
		}
	}
}
