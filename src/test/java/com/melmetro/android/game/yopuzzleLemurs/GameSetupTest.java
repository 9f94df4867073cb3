/*
 * Robolectric tests of the game setup panel: stepping the game-type gallery with its buttons, the
 * custom-game settings and their preview, saving and resuming a custom game, and each type's tour
 * frames. Shadowed switchers do not say which child a set call fills, so holds searches every
 * child and text reads the displayed one. step runs the gallery's fling one task at a time against
 * an advancing clock, so each test sees a settled selection.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzleLemurs.ui.GameSetupPanel;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameSetupTest extends AppDriver {

	private String text(int flipper) {
		// Reads the flipper's displayed child, which must be a TextView.
		return ((TextView) ((ViewFlipper) app.findViewById(flipper)).getCurrentView()).getText().toString();
	}

	/**
	 * Whether a child of the switcher shows this text or drawable. Robolectric's ViewAnimator
	 * shadow keeps its own displayed index, so a switcher's setText or setImageResource fills
	 * the same child each time while the shown one alternates.
	 */
	private boolean holds(int switcher, Object expected) {
		ViewGroup v = (ViewGroup) app.findViewById(switcher);
		// Checks every child, because the filled one may not be the shown one. Image children
		// compare by constant state, which drawables of the same resource share.
		for (int i = 0; i < v.getChildCount(); i++) {
			View c = v.getChildAt(i);
			Drawable d = c instanceof ImageView ? ((ImageView) c).getDrawable() : null;
			if (expected.equals(d != null ? d.getConstantState() : c instanceof TextView ? ((TextView) c).getText().toString() : null))
				return true;
		}
		return false;
	}

	/** Prev or next: the gallery's fling runs task by task while the clock moves on, as frames do. */
	private void step(int button) {
		app.findViewById(button).performClick();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// At most 300 tasks, 3 s of clock, so a fling that keeps posting cannot hang the test;
		// each task gets 10 ms, as a frame would.
		for (int i = 0; i < 300 && !looper.isIdle(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			looper.runOneTask();
		}
		idle(100);
	}

	@Test
	public void setupGalleryModesAndItsButtons() throws Exception {
		startApp();
		album(0);
		String[] types = app.getResources().getStringArray(R.array.game_type);
		Gallery games = (Gallery) app.findViewById(R.id.game_gallery);
		// The first type is selected, so prev starts disabled, and each step forward enables it.
		assertFalse(app.findViewById(R.id.BtnGamePrev).isEnabled());
		for (int i = 0; i < 8; i++) {
			assertEquals(i, games.getSelectedItemPosition());
			// game_type is indexed by type id minus 1, since GAME_TYPE_IDS counts ids from 1.
			assertTrue(holds(R.id.game_title, types[GameSetupPanel.GAME_TYPE_IDS[i] - 1]));
			assertEquals(i > 0, app.findViewById(R.id.BtnGamePrev).isEnabled());
			if (i < 7)
				step(R.id.BtnGameNext);
		}
		assertFalse(app.findViewById(R.id.BtnGameNext).isEnabled());
		step(R.id.BtnGamePrev);
		assertEquals(6, games.getSelectedItemPosition()); // type 7

		String[] modes = app.getResources().getStringArray(R.array.game_mode);
		click(R.id.RbCustomMode);
		// Custom mode shows mode title 2 and hides Start; the custom-game button takes its place.
		assertTrue(holds(R.id.mode_title, modes[2]));
		assertFalse(shown(R.id.BtnStartPlay));
		click(R.id.BtnCustomGame);
		assertTrue(shown(R.id.BtnPlayCustom));
		assertFalse(shown(R.id.LayoutShape) || shown(R.id.LayoutRotation)); // a tile game
		click(R.id.BtnCustomBack); // code 5
		// The tour opens the help switcher, and back closes it.
		click(R.id.BtnTour);
		assertTrue(shown(R.id.game_help_imgswitcher));
		app.onBackPressed();
		click(R.id.BtnGameBack);
		assertTrue(shown(R.id.gridview_default_albums));
		app.onBackPressed();
		album(0);
		click(R.id.RbChallengeMode);
		// Challenge mode shows title 0, and starting plays type 7, the one left selected at
		// position 6.
		assertTrue(holds(R.id.mode_title, modes[0]));
		click(R.id.BtnStartPlay);
		awaitBoard();
		assertEquals(7, app.puzzleView.gameContext.game);
		assertEquals(0, app.puzzleView.gameContext.gameMode);
	}

	private List preview() {
		// The preview is the first child of puzzle_container; its pathList holds one path per
		// piece, so its size is rows times cols.
		return ReflectionHelpers.getField(((ViewGroup) app.findViewById(R.id.puzzle_container)).getChildAt(0), "pathList");
	}

	@Test
	public void customGameWrapsItsSettingsRedrawsThePreviewAndResumesWithThem() throws Exception {
		startApp();
		album(0); // type 6, jigsaw with rotation
		click(R.id.RbCustomMode);
		click(R.id.BtnCustomGame);
		// The piece count wraps: prev from 3 x 3 reaches 10 x 10, and next comes back.
		assertEquals("3 x 3 (9)", text(R.id.vf_pieces));
		click(R.id.BtnPiecesPrev);
		assertEquals("10 x 10 (100)", text(R.id.vf_pieces));
		assertEquals(100, preview().size());
		click(R.id.BtnPiecesNext);
		assertEquals("3 x 3 (9)", text(R.id.vf_pieces));
		assertEquals(9, preview().size());
		assertEquals(app.getString(R.string.text_random_shape), text(R.id.vf_shapes));
		// A shape change builds a new path list rather than altering the old one.
		List before = preview();
		click(R.id.BtnShapePrev);
		assertEquals("40", text(R.id.vf_shapes));
		assertNotSame(before, preview());
		// The shape wraps too: prev from random gives 40, and two nexts pass random and reach 0.
		click(R.id.BtnShapeNext);
		click(R.id.BtnShapeNext);
		assertEquals("0", text(R.id.vf_shapes));
		// Rotation child 1 is later saved as rotation 1.
		click(R.id.BtnRotationNext);
		assertEquals(1, ((ViewFlipper) app.findViewById(R.id.VfRotation)).getDisplayedChild());
		click(R.id.BtnPlayCustom);
		awaitBoard();
		SavedGame game = app.puzzleView.gameContext;
		assertEquals(2, game.gameMode);
		assertEquals(6, game.game);

		// Back from the board returns to the menu and keeps the game, so Load game lists it first.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(100);
		click(R.id.BtnLoadGame);
		GridView saved = (GridView) app.findViewById(R.id.gridview_saved_games);
		saved.performItemClick(null, 0, 0);
		awaitBoard();
		// Resuming restores mode 2 and the 3 x 3 board, shape 0 and rotation 1 chosen before.
		game = app.puzzleView.gameContext;
		assertEquals(2, game.gameMode);
		assertEquals(3, game.rows);
		assertEquals(3, game.cols);
		assertEquals(0, game.shape);
		assertEquals(1, game.rotation);
	}

	@Test
	public void tourShowsEachGameTypesFramesThenGoesBack() {
		startApp();
		album(0);
		Gallery games = (Gallery) app.findViewById(R.id.game_gallery);
		ImageSwitcher frames = (ImageSwitcher) app.findViewById(R.id.game_help_imgswitcher);
		// Frames are consecutive drawable ids after each type's first frame, so first[i] + f names
		// frame f, and count gives each type's frame total.
		int[] first = { R.drawable.tour_jigsaw01, R.drawable.tour_fill01, R.drawable.tour_shuffle01,
				R.drawable.tour_freeswap01, R.drawable.tour_adjswap01, R.drawable.tour_turn01,
				R.drawable.tour_scale01, R.drawable.tour_rubik01 };
		int[] count = { 4, 4, 4, 3, 4, 3, 3, 3 };
		for (int i = 0; i < 8; i++) {
			games.setSelection(i);
			click(R.id.BtnTour);
			for (int f = 0; f < count[i]; f++) {
				assertTrue(frames.isShown());
				assertTrue(holds(R.id.game_help_imgswitcher, app.getDrawable(first[i] + f).getConstantState()));
				// Each click advances one frame; after the last one the tour closes and the
				// gallery shows again.
				frames.performClick();
				idle(100);
			}
			assertTrue(shown(R.id.game_gallery));
		}
	}
}
