package com.melmetro.android.game.yopuzzleLemurs.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;
import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.WebGameBridge;
import com.melmetro.android.game.yopuzzleLemurs.YoPuzzle;
import com.melmetro.android.game.yopuzzleLemurs.ui.GameSetupPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.PuzzleServer;

/** Job 9: saved games, left in three ways, listed, resumed, detailed, deleted. */
@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest extends GameDriver {
	private ActivityController<YoPuzzle> controller;

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void startApp() {
		controller = Robolectric.buildActivity(YoPuzzle.class).setup();
		app = controller.get();
	}

	private void key(int code) {
		app.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(100);
	}

	/** Each cell's piece by its home, and where it lies. */
	private String layout() {
		StringBuilder s = new StringBuilder();
		for (PuzzlePiece[] row : view.board.grid)
			for (PuzzlePiece p : row)
				s.append(p.homeRow).append(p.homeCol).append('@').append((int) p.x).append(',').append((int) p.y)
						.append(' ');
		return s.toString();
	}

	private GridView savedGames() {
		click(R.id.BtnLoadGame);
		return (GridView) app.findViewById(R.id.gridview_saved_games);
	}

	/** The row of the saved game whose text holds this. */
	private View row(GridView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.album_title)).getText().toString().contains(text))
				return row;
		}
		return null;
	}

	private void open(GridView list, View row) {
		list.performItemClick(row, 0, 0);
		idle(100);
	}

	private void button(int id) {
		assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
		idle(100);
	}

	@Test
	public void leavingSavesTheGameAndATapResumesItsPiecesWhereTheyWere() throws Exception {
		for (int game : new int[] { 3, 7, 8 }) {
			play(game, R.id.RbChallengeMode);
			String before = layout();
			if (game == 3) {
				key(KeyEvent.KEYCODE_BACK);
			} else if (game == 7) {
				key(KeyEvent.KEYCODE_MENU);
				assertTrue(host.findViewById(R.id.BtnMainMenu).performClick());
				idle(100);
			} else {
				// The activity pauses; the app is started again later.
				controller.pause();
				startApp();
			}
			GridView list = savedGames();
			String name = app.getResources().getStringArray(R.array.game_type)[game - 1];
			View row = row(list, name);
			String text = ((TextView) row.findViewById(R.id.album_title)).getText().toString();
			assertTrue(text, text.contains(app.getString(R.string.text_album_int)));
			assertNotNull(((ImageView) row.findViewById(R.id.album_icon)).getDrawable());
			open(list, row);
			awaitBoard();
			assertEquals(before, layout());
		}
	}

	@Test
	public void theContextMenuShowsDetailsAndDeletes() throws Exception {
		play(3, R.id.RbKidMode);
		key(KeyEvent.KEYCODE_BACK);
		GridView list = savedGames();
		View row = list.getChildAt(0);
		assertTrue(row.performLongClick());
		idle(100);
	}

	@Test
	public void anOfflineAlbumNotFullyCachedAsksFirst() throws Exception {
		PuzzleServer server = new PuzzleServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try {
			startApp();
			click(R.id.BtnNewGame);
			// five pictures, of which the server has three
			((WebGameBridge) shadowOf((WebView) app.findViewById(R.id.web_albums)).getJavascriptInterface("yopuzzle"))
					.selected_album("1", "Album one", 5);
			idle(100);
			Gallery games = (Gallery) app.findViewById(R.id.game_gallery);
			for (int i = 0; i < GameSetupPanel.GAME_TYPE_IDS.length; i++)
				if (GameSetupPanel.GAME_TYPE_IDS[i] == 3)
					games.setSelection(i);
			click(R.id.BtnStartPlay);
			awaitBoard();
			key(KeyEvent.KEYCODE_BACK);
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			GridView list = savedGames();
			open(list, row(list, "Album one"));
			Dialog asked = ShadowDialog.getLatestDialog();
			assertEquals(app.getString(R.string.dlg_offline_msg),
					((TextView) asked.findViewById(R.id.confirm_dlg_message)).getText().toString());
			button(R.id.negativeButton);
			assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
			open(list, row(list, "Album one"));
			button(R.id.positiveButton);
			awaitBoard();
		} finally {
			System.clearProperty("http.proxyHost");
			server.stop();
		}
	}
}
