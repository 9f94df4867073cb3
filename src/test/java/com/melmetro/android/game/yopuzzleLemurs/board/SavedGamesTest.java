package com.melmetro.android.game.yopuzzleLemurs.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;
import com.melmetro.android.game.yopuzzleLemurs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: saved games, left in three ways, listed, resumed, detailed, deleted. */
@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest extends GameDriver {
	/** Each cell's piece by its home, and where it lies (game 7 cuts its sizes anew). */
	private String layout(int game) {
		StringBuilder s = new StringBuilder();
		for (PuzzlePiece[] row : view.board.grid)
			for (PuzzlePiece p : row)
				s.append(p.homeRow).append(p.homeCol).append(game == 7 ? " " : "@" + (int) p.x + "," + (int) p.y + " ");
		return s.toString();
	}

	private GridView savedGames() {
		click(R.id.BtnLoadGame);
		return (GridView) app.findViewById(R.id.gridview_saved_games);
	}

	/** The position of the saved game whose text holds this. */
	private int row(GridView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text(list, i).contains(text))
				return i;
		return -1;
	}

	private String text(GridView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.album_title)).getText().toString();
	}

	private void open(GridView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		idle(100);
	}

	@Test
	public void leavingSavesTheGameAndATapResumesItsPiecesWhereTheyWere() throws Exception {
		for (int game : new int[] { 3, 7, 8 }) {
			play(game, R.id.RbChallengeMode);
			String before = layout(game);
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
			int i = row(list, name);
			assertTrue(text(list, i).contains(app.getString(R.string.text_album_int)));
			View row = list.getAdapter().getView(i, null, list);
			assertNotNull(((ImageView) row.findViewById(R.id.album_icon)).getDrawable());
			open(list, i);
			awaitBoard();
			assertEquals(before, layout(game));
		}
	}

	/** Long-press on the row, then the context menu's item: 0 details, 1 delete. */
	private Dialog menu(GridView list, int item) {
		assertTrue(list.getChildAt(0).performLongClick());
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		items.performItemClick(items.getChildAt(item), item, item);
		idle(100);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theContextMenuShowsDetailsAndDeletes() throws Exception {
		play(3, R.id.RbKidMode);
		for (int r = 0; r < 2; r++)
			for (int c = 0; c < 2; c++)
				for (Object o : view.board.pieces) {
					PuzzlePiece p = (PuzzlePiece) o, at = view.board.grid[r][c];
					if (p.homeRow == r && p.homeCol == c && p != at) {
						tap(at);
						tap(p);
					}
				}
		String score = levelDone().getText().toString().split("\n")[0].substring(app.getString(R.string.text_score).length());
		click(R.id.BtnNextLevel);
		awaitBoard();
		key(KeyEvent.KEYCODE_BACK);
		GridView list = savedGames();
		String details = ((TextView) menu(list, 0).findViewById(R.id.confirm_dlg_message)).getText().toString();
		assertTrue(details, details.startsWith(app.getString(R.string.text_total) + score + "\n"));
		assertTrue(details, details.endsWith("\n" + app.getString(R.string.text_level) + "2 / 32\n" + app.getString(R.string.text_cache) + "32 / 32"));
		menu(list, 1);
		answer(R.id.negativeButton);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.dlg_delete_msg), ((TextView) menu(list, 1).findViewById(R.id.confirm_dlg_message)).getText().toString());
		answer(R.id.positiveButton);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(app.findViewById(R.id.text_view).isShown());
		assertEquals(0, app.getFilesDir().list((dir, name) -> name.endsWith(".yo") || name.endsWith(".png")).length);
	}

	@Test
	public void anOfflineAlbumNotFullyCachedAsksFirst() throws Exception {
		serve();
		// five pictures, of which the server has three
		albumPage().selected_album("1", "Album one", 5);
		idle(100);
		setup(3, R.id.RbKidMode);
		awaitBoard();
		key(KeyEvent.KEYCODE_BACK);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GridView list = savedGames();
		open(list, row(list, "Album one"));
		Dialog asked = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dlg_offline_msg),
				((TextView) asked.findViewById(R.id.confirm_dlg_message)).getText().toString());
		answer(R.id.negativeButton);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		open(list, row(list, "Album one"));
		answer(R.id.positiveButton);
		awaitBoard();
	}
}
