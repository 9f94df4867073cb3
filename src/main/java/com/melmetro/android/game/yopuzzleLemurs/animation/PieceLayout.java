/*
 * Walks a list of puzzle pieces and hands each one, with a target position, to a PieceCallback.
 * forEachPiece passes each piece's current position in list order. placeInGrid visits pieces in
 * random order and gives each draggable one the next grid cell inside rect, row by row.
 */
package com.melmetro.android.game.yopuzzleLemurs.animation;

import android.graphics.Rect;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

import java.util.ArrayList;
import java.util.Random;

class PieceLayout {

	private static int[] shuffledIndices(int number) {
		Random random = new Random();
		int[] indices = new int[number];
		for (int i = 0; i < number; i++) {
			indices[i] = i;
		}
		// Makes number random pair swaps on the identity order; a swap that picks the same index
		// twice does nothing, and a count of 0 yields an empty array.
		for (int i = 0; i < number; i++) {
			int rand1 = random.nextInt(number);
			int rand2 = random.nextInt(number);
			// swap
			int temp = indices[rand1];
			indices[rand1] = indices[rand2];
			indices[rand2] = temp;
		}
		return indices;
	}

	/**
	 * A null callback makes the walk do nothing.
	 */
	public static void forEachPiece(ArrayList pieces, int columnCount, int rowCount, Rect rect, PieceCallback callback) {
		int pieceCount = pieces.size();
		for (int pieceIndex = 0; pieceIndex < pieceCount; pieceIndex++) {
			PuzzlePiece piece = (PuzzlePiece) pieces.get(pieceIndex);
			if (callback != null) {
				int x = (int) piece.x;
				int y = (int) piece.y;
				callback.accept(piece, x, y);
			}
		}
	}

	public static void placeInGrid(ArrayList pieces, int columnCount, int rowCount, Rect rect, PieceCallback callback) {
		int pieceCount = pieces.size();

		// Integer division: a 300-wide rect with 4 columns gives 75-pixel cells; a columnCount or
		// rowCount of 0 throws ArithmeticException.
		int cellWidth = rect.width() / columnCount;
		int cellHeight = rect.height() / rowCount;
		int xIndex = 0, yIndex = 0;
		int lastX = columnCount - 1;
		int[] order = shuffledIndices(pieceCount);

		for (int i = 0; i < pieceCount; i++) {
			int pieceIndex = order[i];
			int x = xIndex * cellWidth + rect.left;
			int y = yIndex * cellHeight + rect.top;
			PuzzlePiece piece = (PuzzlePiece) pieces.get(pieceIndex);
			// Skipped before the cell index advances, so non-draggable pieces take no cell and the
			// draggable ones fill cells without gaps.
			if (!piece.draggable) {
				continue;
			}

			if (callback != null) {
				callback.accept(piece, x, y);
			}

			// Row-major: with 3 columns the fourth placed piece lands in column 0 of row 1.
			xIndex++;
			if (xIndex > lastX) {
				xIndex = 0;
				yIndex++;
			}
		}
	}
}
