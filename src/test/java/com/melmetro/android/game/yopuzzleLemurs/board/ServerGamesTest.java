package com.melmetro.android.game.yopuzzleLemurs.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzleLemurs.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The games of the server's pictures, picked on the album chooser's page, with the stand-in as proxy. */
@RunWith(RobolectricTestRunner.class)
public class ServerGamesTest extends GameDriver {
	@Before
	public void startServer() throws Exception {
		serve();
	}

	/** The page picks an online album; it is played as a free swap game in kid mode (2 x 2). */
	private void playAlbum(String album, int pictures) {
		albumPage().selected_album(album, "Album " + album, pictures);
		idle(100);
		setup(3, R.id.RbKidMode);
	}

	private void solveSwaps() throws Exception {
		awaitBoard();
		swapAll(false);
		idle(200);
	}

	@Test
	public void onlineAlbumIsDownloadedThenPlayedFromItsCache() throws Exception {
		playAlbum("2", 5);
		awaitBoard();
		// The first picture and, preloaded, the next ones are kept in the cache.
		File cache = new File(Environment.getExternalStorageDirectory(), "YoPuzzle2/albums/cache/2");
		waitFor(() -> new File(cache, "5.jpg").exists());
		// Without the server it plays from the cache.
		server.setFailing(true);
		playAlbum("2", 5);
		awaitBoard();
	}

	@Test
	public void bottlePictureIsPlayedAndItsMessageShown() throws Exception {
		albumPage().selected_bottle("bottle1", "bottle1", 3, 2, 2, 0, 0, 0, 0);
		solveSwaps();
		TextView message = (TextView) app.findViewById(R.id.TextBottleMsg);
		waitFor(() -> message.isShown() && message.getText().toString().equals("Hello from the sea"));
		// A bottle the server has no message for.
		server.addPicture("bottle2");
		albumPage().selected_bottle("bottle2", "bottle2", 3, 2, 2, 0, 0, 0, 0);
		solveSwaps();
		waitFor(() -> app.getString(R.string.dlg_dbottle_msg_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void allDoneSubmitsTheScoreAgainAfterARefusal() throws Exception {
		playAlbum("1", 1);
		solveSwaps();
		tap(5, view.getHeight() - 5);
		ViewFlipper flipper = (ViewFlipper) app.findViewById(R.id.MasterFlipper);
		assertEquals(0, flipper.getDisplayedChild());
		((EditText) app.findViewById(R.id.EnterMasterName)).setText("Mel");
		server.setFailing(true);
		click(R.id.BtnSubmit);
		waitFor(() -> flipper.getDisplayedChild() == 3 && app.findViewById(R.id.BtnSubmit).isShown());
		server.setFailing(false);
		click(R.id.BtnSubmit);
		waitFor(() -> flipper.getDisplayedChild() == 2);
		assertEquals("Mel", server.scores().get(0).get("name"));
		assertEquals("1", server.scores().get(0).get("album"));
		assertTrue(Integer.parseInt(server.scores().get(0).get("total_score")) > 0);
	}
}
