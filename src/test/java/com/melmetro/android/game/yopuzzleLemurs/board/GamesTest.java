/*
 * Plays each of the eight game types on a 2 x 2 kid board, and two of them in challenge mode,
 * solving them only through touch events from GameDriver. solved then checks that every cell holds
 * its home piece, the win sound played and the done panel shows a score. Each test picks its moves
 * from the board's state: drags for the jigsaw types, taps for the swap, sliding and lights types,
 * and a breadth-first search over row and column slides.
 */
package com.melmetro.android.game.yopuzzleLemurs.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.KeyEvent;
import android.widget.GridView;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;
import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.SoundManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Each game type started from the setup page in kid mode (2 x 2) and solved by touch. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest extends GameDriver {

	/** A point of the piece that no other piece covers, for picking it up. */
	private float[] grab(PuzzlePiece p) {
		// Squares of growing half-size d around the centre, with points 3 px apart, are tried
		// until the board's pieceAt gives this piece.
		for (int d = 0; d < p.width / 2; d += 3)
			for (int i = -d; i <= d; i += 3)
				for (int j = -d; j <= d; j += 3) {
					float x = centreX(p) + i, y = centreY(p) + j;
					if (view.board.pieceAt(x, y) == p)
						return new float[] { x, y };
				}
		return null;
	}

	private void dragBy(PuzzlePiece p, float dx, float dy) {
		float[] at = grab(p);
		drag(at[0], at[1], at[0] + dx, at[1] + dy);
	}

	private void solved() throws Exception {
		// Moves must be above 0, so a board that started solved does not pass.
		assertTrue(view.get_moves() > 0);
		for (int r = 0; r < view.board.rows; r++)
			for (int c = 0; c < view.board.cols; c++)
				assertEquals(at(r, c), home(r, c));
		SoundPool sounds = ReflectionHelpers.getField(SoundManager.getInstance(app), "soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sound_win));
		assertTrue(levelDone().getText().toString().contains(app.getString(R.string.text_score)));
	}

	@Test
	public void jigsawWithRotationJoinsIntoOnePiece() throws Exception {
		play(6, R.id.RbKidMode);
		// Up to 8 rounds while more than one piece is left; a 2 x 2 board needs 3 joins.
		for (int n = 0; n < 8 && view.board.pieces.size() > 1; n++) {
			PuzzlePiece group = (PuzzlePiece) view.board.pieces.get(0);
			// The group is the first piece together with its children. Any other piece whose home
			// is next to one of them (home row and column distance 1) is the one dragged.
			List<PuzzlePiece> members = new ArrayList(group.children);
			members.add(group);
			search: for (Object o : view.board.pieces)
				for (PuzzlePiece m : members) {
					PuzzlePiece p = (PuzzlePiece) o;
					if (p != group && Math.abs(p.homeRow - m.homeRow) + Math.abs(p.homeCol - m.homeCol) == 1) {
						// The drag puts the piece's centre at the group's centre shifted by the
						// difference of their base positions. Example: if p.baseX is 100 more than
						// group.baseX, the target is 100 px right of the group's centre.
						dragBy(p, centreX(group) + p.baseX - group.baseX - centreX(p),
								centreY(group) + p.baseY - group.baseY - centreY(p));
						break search;
					}
				}
		}
		assertEquals(1, view.board.pieces.size());
		solved();
	}

	@Test
	public void jigsawPiecesDropOntoTheirPlaces() throws Exception {
		play(1, R.id.RbKidMode);
		dropAll();
		solved();
	}

	private void dropAll() {
		// Iterates over a copy, since dropping pieces may change the board's list.
		for (Object o : new ArrayList(view.board.pieces)) {
			PuzzlePiece p = (PuzzlePiece) o;
			// The target is the piece's base position inside the board area at view.offsetX,
			// offsetY, and a piece dropped there must no longer be draggable.
			dragBy(p, view.offsetX + p.baseX - centreX(p), view.offsetY + p.baseY - centreY(p));
			assertEquals(false, p.draggable);
		}
	}

	@Test
	public void slidingBlankMovesRoundToTheSolution() throws Exception {
		play(2, R.id.RbKidMode);
		// The four cells in order round the 2 x 2 board.
		int[][] ring = { { 0, 0 }, { 0, 1 }, { 1, 1 }, { 1, 0 } };
		for (int n = 0; n < 12 && !view.board.isSolved(); n++) {
			int k = 0;
			// k is the first cell in ring order whose piece is not lit; the piece in the cell
			// after it in the ring is tapped.
			while (at(ring[k][0], ring[k][1]).lit)
				k++;
			tap(at(ring[(k + 1) % 4][0], ring[(k + 1) % 4][1]));
		}
		solved();
	}

	@Test
	public void freeSwapPutsEachPieceInItsCell() throws Exception {
		play(3, R.id.RbKidMode);
		swapAll(false);
		solved();
	}

	@Test
	public void neighbourSwapMovesPiecesStepByStep() throws Exception {
		play(4, R.id.RbKidMode);
		swapAll(true);
		solved();
	}

	@Test
	public void lightsAllOn() throws Exception {
		play(5, R.id.RbKidMode);
		List<PuzzlePiece> tiles = new ArrayList(view.board.pieces);
		int presses = 0;
		for (; presses < 16; presses++) {
			// Each mask from 0 to 15 is a set of tiles to press, with bit i standing for tile i =
			// row * 2 + col; the first mask that would light all four is used.
			boolean[] lit = new boolean[4];
			for (PuzzlePiece p : tiles)
				lit[p.row * 2 + p.col] = p.lit;
			for (int i = 0; i < 4; i++)
				if ((presses & 1 << i) != 0)
					for (int j = 0; j < 4; j++)
						if (Math.abs(i / 2 - j / 2) + Math.abs(i % 2 - j % 2) <= 1)
							lit[j] = !lit[j];
			if (lit[0] && lit[1] && lit[2] && lit[3])
				break;
		}
		// With no press needed, tile 0 is still tapped once.
		if (presses == 0)
			tap(tiles.get(0));
		for (int i = 0; i < 4; i++)
			if (presses == 0 ? i == 0 : (presses & 1 << i) != 0)
				for (PuzzlePiece p : tiles)
					if (p.row * 2 + p.col == i)
						tap(p);
		solved();
	}

	@Test
	public void irregularSwapPutsEachPieceInItsCell() throws Exception {
		play(7, R.id.RbKidMode);
		swapAll(false);
		solved();
	}

	@Test
	public void rowAndColumnSlides() throws Exception {
		play(8, R.id.RbKidMode);
		// moves: 0, 1 swap the two tiles of a row; 2, 3 those of a column
		String start = "", goal = "0123";
		// start lists each cell's home index, row * 2 + col, in row-major order; goal "0123" has
		// every piece at home.
		for (int r = 0; r < 2; r++)
			for (int c = 0; c < 2; c++)
				start += at(r, c).homeRow * 2 + at(r, c).homeCol;
		// path maps each reached state to the move digits that lead to it; breadth-first order
		// makes that list the shortest.
		HashMap<String, String> path = new HashMap<String, String>();
		ArrayDeque<String> queue = new ArrayDeque<String>();
		path.put(start, "");
		queue.add(start);
		while (!path.containsKey(goal)) {
			String s = queue.poll();
			for (int m = 0; m < 4; m++) {
				// Move 0 swaps positions 0 and 1 and move 1 positions 2 and 3 (the rows); move 2
				// swaps positions 0 and 2 and move 3 positions 1 and 3 (the columns).
				int a = m < 2 ? m * 2 : m - 2, b = m < 2 ? a + 1 : a + 2;
				char[] t = s.toCharArray();
				char x = t[a];
				t[a] = t[b];
				t[b] = x;
				String next = new String(t);
				if (!path.containsKey(next)) {
					path.put(next, path.get(s) + m);
					queue.add(next);
				}
			}
		}
		for (char m : path.get(goal).toCharArray()) {
			// A row move drags the left tile of row m right by 0.6 of a tile; a column move drags
			// the top tile of column m - 2 down by 0.6 of a tile.
			PuzzlePiece p = m < '2' ? at(m - '0', 0) : at(0, m - '2');
			float x = p.x + p.width / 2f, y = p.y + p.height / 2f;
			if (m < '2')
				drag(x, y, x + p.width * 0.6f, y);
			else
				drag(x, y, x, y + p.height * 0.6f);
		}
		solved();
	}

	/** Challenge mode: level 1 of the 32 pictures is 3 x 3, level 2 is 3 x 4. */
	@Test
	public void challengeGridsGrowWithTheLevelAndNeedNotBeSquare() throws Exception {
		// Both swap types are solved on two levels, and only type 4 uses neighbour swaps.
		for (int game = 3; game <= 4; game++) {
			play(game, R.id.RbChallengeMode);
			assertEquals(3, view.board.cols);
			swapAll(game == 4);
			levelDone();
			nextLevel();
			swapAll(game == 4);
			solved();
		}
	}

	private void nextLevel() throws Exception {
		click(R.id.BtnNextLevel);
		// The new level is ready once the board has 4 columns and the overlay is finished.
		waitFor(() -> view.board.cols == 4 && view.overlay.isFinished());
		assertEquals(3, view.board.rows);
	}

	@Test
	public void aSavedJigsawResumesOnItsLevel() throws Exception {
		play(1, R.id.RbChallengeMode);
		dropAll();
		levelDone();
		nextLevel();
		// Back leaves the game during level 2, and the first saved game must then resume with 4
		// columns.
		key(KeyEvent.KEYCODE_BACK);
		click(R.id.BtnLoadGame);
		GridView saved = (GridView) app.findViewById(R.id.gridview_saved_games);
		saved.performItemClick(saved, 0, 0);
		idle(100);
		awaitBoard();
		assertEquals(4, view.board.cols);
		dropAll();
		solved();
	}

	@Test
	public void aNonNeighbourSwapIsRefusedAndAWrongDropReturns() throws Exception {
		play(4, R.id.RbKidMode);
		// (0,0) and (1,1) are diagonal, so the swap must be refused, with no move counted and no
		// exchange.
		PuzzlePiece a = at(0, 0), d = at(1, 1);
		tap(a);
		tap(d);
		assertEquals(0, view.get_moves());
		assertNotSame(a, at(1, 1));

		play(1, R.id.RbKidMode);
		PuzzlePiece p = (PuzzlePiece) view.board.pieces.get(0);
		// Dropped 40 px right of and below its home, the piece stays draggable where it was put,
		// within 1 px; moving it back by 40 px in each direction onto its home locks it.
		dragBy(p, view.offsetX + p.baseX + 40 - centreX(p), view.offsetY + p.baseY + 40 - centreY(p));
		assertTrue(p.draggable);
		assertEquals(view.offsetX + p.baseX + 40, centreX(p), 1);
		dragBy(p, -40, -40);
		assertTrue(!p.draggable);
	}
}
