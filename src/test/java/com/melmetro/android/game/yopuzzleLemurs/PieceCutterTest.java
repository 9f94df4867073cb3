/*
 * Cuts a generated picture into a 3 x 4 grid of PuzzlePiece objects with PieceCutter and checks
 * each piece against the picture. Every picture pixel must land in exactly one piece, at the place
 * its bounds give, with its colour unchanged. A second test requires two cuts made with the same
 * arguments to give the same piece.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PieceCutterTest {

	@Test
	public void piecesCoverThePictureOnceAndNeighboursFit() {
		int width = 120, height = 90;
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Red grows with x and green with y (x = 119 gives red 238, y = 89 gives green 178), so no
		// two pixels share a colour, and full alpha keeps every picture pixel non-zero.
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				picture.setPixel(x, y, 0xff000000 | (x * 2 << 16) | (y * 2 << 8) | ((x + y) & 0xff));
		int[][] cuts = { { 0, 0 }, { 0, 5 }, { 7, 0 }, { 30, 7 } };
		for (int[] cut : cuts) {
			PuzzlePiece[][] grid = new PuzzlePiece[3][4];
			ArrayList pieces = new PieceCutter().cutPieces(picture, 3, 4, grid, cut[0], 0, cut[1]);
			assertEquals(12, pieces.size());
			int[] cover = new int[width * height];
			boolean tabs = false;
			for (Object o : pieces) {
				PuzzlePiece p = (PuzzlePiece) o;
				assertSame(p, grid[p.homeRow][p.homeCol]);
				// Tabs show as a piece image more than 2 pixels larger than its cell; the cells
				// here are 30 x 30 (120 / 4 by 90 / 3).
				tabs |= p.width > p.pieceWidth + 2 || p.height > p.pieceHeight + 2;
				for (int j = 0; j < p.height; j++) {
					for (int i = 0; i < p.width; i++) {
						int pixel = p.originalBitmap.getPixel(i, j);
						// A zero pixel lies outside this piece's outline and is left to the piece
						// that owns it.
						if (pixel == 0)
							continue;
						int x = p.bounds.left + i, y = p.bounds.top + j;
						cover[y * width + x]++;
						assertEquals("cut " + cut[0] + "/" + cut[1] + " at " + x + "," + y, picture.getPixel(x, y), pixel);
					}
				}
			}
			for (int k = 0; k < cover.length; k++)
				assertEquals("shape " + cut[0] + " distortion " + cut[1] + " pixel " + k, 1, cover[k]);
			// With the second value 0, the pieces are expected to have tabs exactly when the first
			// value is non-zero.
			if (cut[1] == 0)
				assertEquals(cut[0] != 0, tabs);
		}
	}

	@Test
	public void theSameSettingsGiveTheSameCut() {
		Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff336699);
		// Two separate cutters are compared at the same list index, so the cut must depend on its
		// arguments alone.
		PuzzlePiece a = (PuzzlePiece) new PieceCutter().cutPieces(picture, 3, 3, new PuzzlePiece[3][3], 12, 2, 3).get(4);
		PuzzlePiece b = (PuzzlePiece) new PieceCutter().cutPieces(picture, 3, 3, new PuzzlePiece[3][3], 12, 2, 3).get(4);
		assertEquals(a.bounds, b.bounds);
		assertEquals(a.topLeft.x, b.topLeft.x);
		assertEquals(a.topLeft.horizontalTab, b.topLeft.horizontalTab);
		assertTrue(a.bitmap.sameAs(b.bitmap));
	}
}
