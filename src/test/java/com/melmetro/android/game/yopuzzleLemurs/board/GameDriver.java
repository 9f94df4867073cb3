/*
 * Base for board tests: resets app singletons and media before each test, starts YoPuzzle with
 * Robolectric, and plays through the menu and setup page to a running board. Other helpers find
 * the board's PuzzleView, advance the main looper, poll conditions, and send touch events at piece
 * coordinates; swapAll and levelDone build on tap. serve and stopServer set up and remove the
 * local PuzzleServer and the proxy properties that send HTTP to it. awaitBoard must run before any
 * helper that reads view or host.
 */
package com.melmetro.android.game.yopuzzleLemurs.board;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleLemurs.GameSettings;
import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;
import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.SoundManager;
import com.melmetro.android.game.yopuzzleLemurs.WebGameBridge;
import com.melmetro.android.game.yopuzzleLemurs.YoPuzzle;
import com.melmetro.android.game.yopuzzleLemurs.ui.GameSetupPanel;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import standin.PuzzleServer;

/**
 * Starts the app and plays a game the way a user does: New game, the built-in album, a game type
 * and a mode on the setup page, Start; then touches the board where its pieces are.
 */
public abstract class GameDriver {
	protected YoPuzzle app;
	/**
	 * The main package's PuzzleView holding the board view; all touch events are dispatched to it.
	 */
	protected ViewGroup host;
	/**
	 * The board PuzzleView found as a child of host; set by awaitBoard.
	 */
	protected PuzzleView view;
	/**
	 * Set only by serve; null when a test uses no server.
	 */
	protected PuzzleServer server;
	protected ActivityController<YoPuzzle> controller;

	@Before
	public void quietMedia() {
		// Static singletons would outlive a test's application, so clearing them makes each test
		// build its own from the new context.
		ReflectionHelpers.setStaticField(GameSettings.class, "instance", null);
		ReflectionHelpers.setStaticField(SoundManager.class, "instance", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every media source is given a 1000 ms duration and no preparation delay, so players
		// prepare without error.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	protected void startApp() {
		// setup() takes the activity through create, start and resume and makes it visible.
		controller = Robolectric.buildActivity(YoPuzzle.class).setup();
		app = controller.get();
	}

	protected void click(int id) {
		// performClick returns false when the view has no click listener, so a dead button fails
		// here; idling then runs the work the click posted.
		assertTrue(app.findViewById(id).performClick());
		idle(100);
	}

	/** Plays the built-in album's first picture with this game type and mode (a radio id). */
	protected void play(int gameType, int modeId) throws Exception {
		startApp();
		click(R.id.BtnNewGame);
		GridView albums = (GridView) app.findViewById(R.id.gridview_default_albums);
		// Position 0 of the built-in albums.
		albums.performItemClick(albums, 0, 0);
		idle(100);
		setup(gameType, modeId);
		awaitBoard();
	}

	/** On the setup page: the game type, the mode, Start. */
	protected void setup(int gameType, int modeId) {
		Gallery games = (Gallery) app.findViewById(R.id.game_gallery);
		// Game types are picked by their id in GAME_TYPE_IDS, not by gallery position; an id that
		// is not listed leaves the selection as it was.
		for (int i = 0; i < GameSetupPanel.GAME_TYPE_IDS.length; i++)
			if (GameSetupPanel.GAME_TYPE_IDS[i] == gameType)
				games.setSelection(i);
		click(modeId);
		click(R.id.BtnStartPlay);
	}

	/** Starts the server stand-in and points the JVM's HTTP proxy at it. */
	protected void serve() throws Exception {
		server = new PuzzleServer(0);
		// HttpURLConnection requests for http URLs then go through this proxy, whatever host they
		// name; the port is read from server.port() rather than the 0 passed in.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		// Clearing the properties keeps later tests in the same JVM from reaching a stopped
		// server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null)
			server.stop();
	}

	/** Presses a button (positiveButton, negativeButton, btn_close) of the latest dialog. */
	protected void answer(int button) {
		assertTrue(ShadowDialog.getLatestDialog().findViewById(button).performClick());
		idle(100);
	}

	/** Starts the app and opens the album chooser, whose page calls the returned bridge. */
	protected WebGameBridge albumPage() {
		startApp();
		click(R.id.BtnNewGame);
		return page();
	}

	/** The web page's bridge, as the page calls it. */
	protected WebGameBridge page() {
		// The bridge is the JavaScript interface registered as yopuzzle on the album WebView.
		return (WebGameBridge) shadowOf((WebView) app.findViewById(R.id.web_albums)).getJavascriptInterface("yopuzzle");
	}

	protected void key(int code) {
		app.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(100);
	}

	protected PuzzlePiece at(int row, int col) {
		// By board cell: the piece now at this row and column.
		return view.board.grid[row][col];
	}

	protected PuzzlePiece home(int row, int col) {
		// By home cell: a linear search over the grid, giving null if no piece has that home.
		for (PuzzlePiece[] cells : view.board.grid)
			for (PuzzlePiece p : cells)
				if (p.homeRow == row && p.homeCol == col)
					return p;
		return null;
	}

	/** Puts each piece in its cell, row by row; a neighbour swap moves it along its row, then up. */
	protected void swapAll(boolean neighbours) {
		for (int r = 0; r < view.board.rows; r++)
			for (int c = 0; c < view.board.cols; c++) {
				// Cells are filled in row-major order, so when cell (r, c) is handled every
				// earlier cell already holds its piece.
				PuzzlePiece p = home(r, c);
				while (p.gridCol != c || p.gridRow != r) {
					// A free swap trades with the target cell at once. A neighbour swap steps one
					// column toward c, and only once in column c does it step one row up. Placed
					// pieces are never touched, because sideways steps happen in row r at columns
					// from c on or in lower rows, and upward steps stay in column c below r.
					// Example: the home piece of (0,0) found at (1,1) is swapped with (1,0), then
					// with (0,0).
					PuzzlePiece next = !neighbours ? at(r, c)
							: p.gridCol != c ? at(p.gridRow, p.gridCol + (p.gridCol < c ? 1 : -1))
							: at(p.gridRow - 1, p.gridCol);
					// A swap is two taps: the piece, then the one to trade with.
					tap(p);
					tap(next);
				}
			}
	}

	/** Waits until the picture is on the board and the pieces have landed. */
	protected void awaitBoard() throws Exception {
		waitFor(() -> {
			// view is reset on each poll so a board from an earlier screen is not taken.
			view = null;
			host = findHost(app.getWindow().getDecorView());
			if (host != null)
				for (int i = 0; i < host.getChildCount(); i++)
					if (host.getChildAt(i) instanceof PuzzleView)
						view = (PuzzleView) host.getChildAt(i);
			// The board counts as ready once its pieces exist, the overlay reports finished and
			// the view has been laid out with a width.
			return view != null && view.board.pieces != null && view.overlay.isFinished()
					&& view.getWidth() > 0;
		});
	}

	private ViewGroup findHost(View v) {
		// Depth-first search of the view tree for the main package's PuzzleView, returning the
		// first match.
		if (v instanceof com.melmetro.android.game.yopuzzleLemurs.PuzzleView)
			return (ViewGroup) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewGroup found = findHost(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 400 rounds, each advancing the main looper 50 ms and sleeping 10 ms of real time
		// so background threads can deliver; that is about 20 s of looper time in all.
		for (int i = 0; i < 400; i++) {
			if (condition.call())
				return;
			idle(50);
			Thread.sleep(10);
		}
		// The last call decides, and a false result fails with "timed out".
		assertTrue("timed out", condition.call());
	}

	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same; coordinates are in host's frame because the event
		// is dispatched to host.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		host.dispatchTouchEvent(event);
		event.recycle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void drag(float x, float y, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A midway move comes before the end move, so the view sees motion between the two points.
		touch(MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	/** Taps a point of the piece's image that belongs to it: its cell's centre. */
	protected void tap(PuzzlePiece p) {
		tap(centreX(p), centreY(p));
	}

	protected float centreX(PuzzlePiece p) {
		// With offset0 set, the point is x + offsetX; otherwise it is the middle of the piece's
		// image.
		return p.offset0 != null ? p.x + p.offsetX : p.x + p.width / 2f;
	}

	protected float centreY(PuzzlePiece p) {
		return p.offset0 != null ? p.y + p.offsetY : p.y + p.height / 2f;
	}

	/** After the solving move: the result state, a tap, and the level-done panel with its score. */
	protected TextView levelDone() throws Exception {
		idle(200);
		// The tap near the bottom-left corner leaves the result state, and the done panel must
		// then be shown.
		tap(5, view.getHeight() - 5);
		idle(100);
		TextView done = (TextView) app.findViewById(R.id.TextDoneMsg);
		assertTrue(done != null && done.isShown());
		return done;
	}
}
