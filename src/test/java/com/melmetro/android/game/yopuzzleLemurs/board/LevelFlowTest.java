package com.melmetro.android.game.yopuzzleLemurs.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzleLemurs.ChallengeParams;
import com.melmetro.android.game.yopuzzleLemurs.PuzzleInfo;
import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;
import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.SavedGame;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 6 to 8: the level flow, the pause menu and the result panel, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LevelFlowTest extends GameDriver {
	/** A view of the game host: its panels share ids with other pages. */
	private View in(int id) {
		return ((View) app.findViewById(R.id.LoadPictureFlipper).getParent().getParent()).findViewById(id);
	}

	private void press(int id) {
		assertTrue(in(id).performClick());
		idle(100);
	}

	/** Where the view lies on the screen, once it is checked to lie within it. */
	private int[] onScreen(int id) {
		View view = in(id), screen = app.getWindow().getDecorView();
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		assertTrue(view.getWidth() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= screen.getWidth()
				&& at[1] >= 0 && at[1] + view.getHeight() <= screen.getHeight());
		return at;
	}

	/** Taps a pause-menu button where it shows on the screen. */
	private void touchShown(int id) {
		View button = in(id);
		int[] at = onScreen(id), hostAt = new int[2];
		host.getLocationOnScreen(hostAt);
		tap(at[0] - hostAt[0] + button.getWidth() / 2f, at[1] - hostAt[1] + button.getHeight() / 2f);
		idle(100);
	}

	private void solveSwaps() throws Exception {
		awaitBoard();
		swapAll(false);
	}

	private String status() {
		return ReflectionHelpers.getField(view, "statusText");
	}

	private int seconds() {
		Matcher m = Pattern.compile("(\\d\\d):(\\d\\d)").matcher(status());
		assertTrue(m.find());
		return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
	}

	private boolean onMainMenu() {
		return app.findViewById(R.id.BtnNewGame).isShown();
	}

	@Test
	public void levelDoneShowsScoreAndTotalAndNextLevelPlaysTheNextPicture() throws Exception {
		play(3, R.id.RbKidMode);
		idle(1000);
		int start = seconds();
		idle(3000);
		assertEquals(start + 3, seconds());
		assertTrue(status().startsWith(app.getString(R.string.text_level) + "1/32 "));
		solveSwaps();
		assertTrue(status().endsWith(app.getString(R.string.text_moves) + view.get_moves()));
		String[] lines = levelDone().getText().toString().split("\n");
		String score = lines[0].substring(app.getString(R.string.text_score).length());
		assertTrue(Integer.parseInt(score) > 0);
		assertEquals(app.getString(R.string.text_total) + score, lines[1]);
		press(R.id.BtnNextLevel);
		waitFor(() -> status().startsWith(app.getString(R.string.text_level) + "2/32 ") && view.overlay.isFinished());
		solveSwaps();
		lines = levelDone().getText().toString().split("\n");
		int total = Integer.parseInt(score) + Integer.parseInt(lines[0].substring(app.getString(R.string.text_score).length()));
		assertEquals(app.getString(R.string.text_total) + total, lines[1]);
	}

	@Test
	public void aSlowPictureShowsLoadingThenTheFailedPanelAndReloadPlaysIt() throws Exception {
		// A proxy that answers each request with an error, once the test lets it.
		CountDownLatch answer = new CountDownLatch(1);
		ServerSocket slow = new ServerSocket(0);
		new Thread(() -> {
			try {
				while (true) {
					Socket s = slow.accept();
					new Thread(() -> {
						try (Socket c = s) {
							c.getInputStream().read(new byte[8192]);
							answer.await();
							c.getOutputStream().write("HTTP/1.0 500 Slow\r\n\r\n".getBytes());
						} catch (Exception e) {
						}
					}).start();
				}
			} catch (IOException e) {
			}
		}).start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
		albumPage().selected_album("7", "Album seven", 1);
		idle(100);
		setup(3, R.id.RbKidMode);
		idle(400);
		ViewFlipper load = (ViewFlipper) in(R.id.LoadPictureFlipper);
		assertTrue(load.isShown());
		assertEquals(0, load.getDisplayedChild());
		answer.countDown();
		waitFor(() -> load.getDisplayedChild() == 1);
		slow.close();
		assertEquals(app.getString(R.string.text_load_exception), ((TextView) in(R.id.LoadErrorTips)).getText().toString());
		assertFalse(in(R.id.BtnSkipLevel).isShown());
		serve();
		server.addAlbum("7", 1);
		press(R.id.BtnReload);
		awaitBoard();
		assertFalse(load.isShown());
	}

	@Test
	public void anEmptyAlbumShowsNoPictureAndMainMenuLeaves() throws Exception {
		startApp();
		click(R.id.BtnNewGame);
		GridView albums = (GridView) app.findViewById(R.id.gridview_default_albums);
		albums.performItemClick(albums, 1, 1); // favorites, none saved yet
		idle(100);
		setup(3, R.id.RbKidMode);
		idle(1000);
		assertTrue(in(R.id.LoadErrorTips).isShown());
		assertEquals(app.getString(R.string.text_no_picture), ((TextView) in(R.id.LoadErrorTips)).getText().toString());
		assertFalse(in(R.id.BtnReload).isShown());
		press(R.id.BtnMainMenu);
		assertTrue(onMainMenu());
	}

	@Test
	public void aSearchPictureThatFailsOffersSkip() throws Exception {
		serve();
		albumPage().selected_album("-4", "search", 1);
		idle(100);
		((EditText) app.findViewById(R.id.ed_keyword)).setText("animal");
		click(R.id.btn_search_image);
		GridView results = (GridView) app.findViewById(R.id.grid_thumb);
		waitFor(() -> results.getAdapter().getCount() > 1 && results.getAdapter().getItem(0) != null);
		results.performItemClick(results, 0, 0);
		idle(100);
		server.setFailing(true);
		setup(3, R.id.RbKidMode);
		waitFor(() -> in(R.id.LoadErrorTips).isShown());
		assertTrue(in(R.id.BtnSkipLevel).isShown());
		server.setFailing(false);
		press(R.id.BtnSkipLevel);
		awaitBoard();
	}

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void challengeTimeRunsOutToTheLosePanel() throws Exception {
		// A zone half an hour off the hour: the clock shows a time span, not a time of day.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		play(3, R.id.RbChallengeMode);
		idle(100_000);
		assertTrue(in(R.id.BtnRetry).isShown());
		press(R.id.BtnRetry);
		idle(1000);
		// 94 s for this 3 x 3 level, and 5% more after a loss
		assertEquals(98, seconds());
		idle(100_000);
		press(R.id.BtnMainMenu);
		assertTrue(onMainMenu());
	}

	@Test
	public void allDoneChecksTheMasterNameAndSubmitsEachAlbumsScore() throws Exception {
		serve();
		startApp();
		for (String album : new String[] { "1", "2" }) {
			click(R.id.BtnNewGame);
			page().selected_album(album, "Album " + album, 1);
			idle(100);
			setup(3, R.id.RbKidMode);
			solveSwaps();
			idle(200);
			tap(5, view.getHeight() - 5);
			idle(100);
			ViewFlipper flipper = (ViewFlipper) in(R.id.MasterFlipper);
			assertTrue(flipper.isShown());
			if (album.equals("1")) {
				EditText name = (EditText) in(R.id.EnterMasterName);
				String[][] checks = { { "", app.getString(R.string.text_no_name) },
						{ " ab ", app.getString(R.string.text_invalid_name) } };
				for (String[] check : checks) {
					name.setText(check[0]);
					press(R.id.BtnSubmit);
					assertEquals(check[1], ShadowToast.getTextOfLatestToast());
				}
				assertEquals(0, flipper.getDisplayedChild());
				name.setText("Mel");
				press(R.id.BtnSubmit);
			}
			// The second album sends the saved name at once.
			waitFor(() -> flipper.getDisplayedChild() == 2);
			assertEquals(album, server.scores().get(server.scores().size() - 1).get("album"));
			assertEquals("Mel", server.scores().get(server.scores().size() - 1).get("name"));
			press(R.id.BtnClose);
			assertFalse(in(R.id.BtnNextLevel).isShown());
			press(R.id.BtnMainMenu);
			assertTrue(onMainMenu());
		}
	}

	@Test
	public void pauseMenuRestartsPreviewsHintsAnimatesCyclesAndLeaves() throws Exception {
		play(1, R.id.RbKidMode);
		PuzzlePiece p = (PuzzlePiece) view.board.pieces.get(0);
		drag(centreX(p), centreY(p), view.offsetX + p.baseX, view.offsetY + p.baseY);
		assertFalse(p.draggable);
		key(KeyEvent.KEYCODE_MENU);
		for (int id : new int[] { R.id.BtnRestart, R.id.BtnMoreGame, R.id.BtnMainMenu, R.id.BtnPreview,
				R.id.BtnRearrange, R.id.BtnSelectImage, R.id.BtnBackground, R.id.BtnShowEdge })
			onScreen(id);
		// Paused and resumed with the menu open, the clock's tick stays stopped.
		controller.pause().resume();
		Handler ticks = ReflectionHelpers.getField(host, "eventHandler");
		assertFalse(ticks.hasCallbacks(ReflectionHelpers.getField(host, "delayedTask")));
		touchShown(R.id.BtnRestart);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick());
		idle(100);
		assertFalse(in(R.id.BtnRestart).isShown());
		assertFalse(p.draggable);
		// The status bar's button opens the menu too.
		PopupWindow bar = ReflectionHelpers.getField(host, "popup");
		assertTrue(bar.getContentView().findViewById(R.id.BtnMenu).performClick());
		idle(100);
		touchShown(R.id.BtnRestart);
		answer(R.id.positiveButton);
		assertEquals(0, view.get_moves());
		for (Object o : view.board.pieces)
			assertTrue(((PuzzlePiece) o).draggable);
		awaitBoard();

		key(KeyEvent.KEYCODE_MENU);
		touchShown(R.id.BtnPreview);
		ImageView preview = null;
		for (int i = 0; i < host.getChildCount(); i++)
			if (host.getChildAt(i) instanceof ImageView)
				preview = (ImageView) host.getChildAt(i);
		assertTrue(preview.isShown());
		assertNotNull(preview.getDrawable());
		assertTrue(preview.performClick());
		assertFalse(preview.isShown());

		key(KeyEvent.KEYCODE_MENU);
		touchShown(R.id.BtnRearrange);
		assertTrue((Boolean) ReflectionHelpers.getField(view, "hinting"));
		key(KeyEvent.KEYCODE_MENU);
		touchShown(R.id.BtnShowEdge);
		assertFalse(view.overlay.isFinished());
		awaitBoard();

		key(KeyEvent.KEYCODE_MENU);
		SavedGame game = ReflectionHelpers.getField(host, "gameContext");
		Bitmap drawn = ReflectionHelpers.getField(view, "background");
		int first = drawn.getPixel(0, 0);
		for (int background : new int[] { 1, 2, 0 }) {
			touchShown(R.id.BtnBackground);
			assertEquals(background, game.background);
			assertEquals(background == 0, drawn.getPixel(0, 0) == first);
		}
		touchShown(R.id.BtnMoreGame);
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("games"));
		touchShown(R.id.BtnMainMenu);
		assertTrue(onMainMenu());
	}

	/** Robolectric's own shadow of WallpaperManager does not load under SDK 35. */
	@Implements(WallpaperManager.class)
	public static class Wallpapers {
		static Bitmap wallpaper;

		@Implementation
		protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
			wallpaper = bitmap;
			return 1;
		}
	}

	@Test
	@Config(shadows = Wallpapers.class)
	public void resultPanelSavesThePictureAndSetsTheWallpaper() throws Exception {
		play(3, R.id.RbKidMode);
		solveSwaps();
		levelDone();
		press(R.id.BtnSavePicture);
		String saved = app.getString(R.string.save_sd_success);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(saved));
		File file = new File(ShadowToast.getTextOfLatestToast().substring(saved.length()));
		assertTrue(file.length() > 0);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "YoPuzzle2/favorites").getCanonicalPath(),
				file.getParentFile().getCanonicalPath());
		assertTrue(in(R.id.BtnNextLevel).isShown());
		press(R.id.BtnSetWallpaper);
		answer(R.id.positiveButton);
		assertEquals(app.getString(R.string.wallpaper_success), ShadowToast.getTextOfLatestToast());
		assertNotNull(Wallpapers.wallpaper);
		assertTrue(in(R.id.BtnNextLevel).isShown());
	}

	@Test
	public void levelsGrowWithTheAlbumAndScoreByTimeAndMoves() {
		SavedGame game = new SavedGame(RuntimeEnvironment.getApplication());
		ChallengeParams custom = new ChallengeParams();
		custom.rows = 2;
		custom.cols = 5;
		// game, mode, level of 20 -> rows, cols, level time
		int[][] levels = { { 3, 0, 1, 3, 3, 94 }, { 3, 0, 2, 3, 4, 0 }, { 3, 0, 20, 6, 6, 0 }, { 3, 1, 4, 2, 3, 0 },
				{ 3, 1, 5, 3, 3, 0 }, { 3, 1, 20, 4, 4, 0 }, { 3, 2, 1, 2, 5, 0 }, { 5, 0, 20, 6, 6, 0 },
				{ 1, 0, 1, 3, 3, 0 }, { 1, 0, 20, 7, 7, 0 } };
		for (int[] l : levels) {
			game.startNewGame(l[0], l[1], 20, new PuzzleInfo("1", "Album", 20, 2, null), custom);
			game.currentLevel = l[2];
			game.prepareLevel();
			assertEquals(l[3], game.rows);
			assertEquals(l[4], game.cols);
			if (l[5] > 0)
				assertEquals(l[5], game.levelTime);
		}
		assertEquals(1, game.rotation);

		game.startNewGame(2, 1, 20, null, null);
		game.rows = game.cols = 4;
		game.distortion = game.rotation = game.levelTime = 0;
		game.addMove(100, 20);
		assertEquals(235, game.moveScore);
		game.levelTime = 150;
		game.addMove(100, 20);
		assertEquals(285, game.moveScore);
		game.levelTime = 0;
		game.addMove(1000, 1000);
		assertEquals(120, game.moveScore);
		assertEquals(640, game.totalScore);
		assertEquals(1200, game.totalTime);
	}
}
