/*
 * Robolectric tests of the album chooser: the menu buttons that open the album page, the page's
 * script bridge, a device gallery backed by a fake MediaStore provider, and the favorites album.
 * Each test boots the app through AppDriver's startApp or play and drives views by click, album
 * and performItemClick. Loading and decoding finish after the click, so the tests wait on the main
 * looper with idle or waitFor. The Media provider's static database must be filled and registered
 * before startApp, because the gallery queries it as soon as album 2 opens.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleLemurs.album.AlbumSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlbumChooserTest extends AppDriver {

	@Test
	public void menuOpensTheAlbumsAndTheGridLeadsToEachPictureSource() throws Exception {
		startApp();
		// Each button opens the album page at its own current album: BtnNewGame at 0, BtnMainMore
		// at 4 and tv_sign_status at 2, matched by index in the inline array.
		int[] buttons = { R.id.BtnNewGame, R.id.BtnMainMore, R.id.tv_sign_status };
		for (int i = 0; i < 3; i++) {
			click(buttons[i]);
			assertEquals(new int[] { 0, 4, 2 }[i], app.albumChooser.getCurrentAlbum());
			// The page that gets the bridge comes encrypted.
			assertTrue(shadowOf((WebView) app.findViewById(R.id.web_albums)).getLastLoadedUrl().startsWith("https://"));
			// Back returns to the main menu, so the next button starts from the same screen.
			app.onBackPressed();
		}
		// built-in, favorites, device gallery (none on this device), search
		int[] pages = { R.id.game_gallery, R.id.game_gallery, R.id.user_gallery_grid, R.id.grid_thumb };
		for (int i = 0; i < 4; i++) {
			album(i);
			assertTrue(shown(pages[i]));
			// This device has no gallery, so a toast is shown instead; it is posted later, hence
			// waitFor rather than a direct check.
			if (i == 2)
				waitFor(() -> app.getString(R.string.no_gallery_found).equals(ShadowToast.getTextOfLatestToast()));
			// Only built-in and favorites open the game gallery, with a puzzle whose source equals
			// the item index, 0 or 1.
			if (i < 2)
				assertEquals(i, app.lastPuzzle.puzzle.source);
			click(i < 2 ? R.id.BtnGameBack : R.id.btn_close); // code 5
			// Either close button leads back to the default album grid.
			assertTrue(shown(R.id.gridview_default_albums));
			app.onBackPressed();
		}
	}

	@Test
	public void pageBridgeCallsLeadWhereTheirCodesLead() throws Exception {
		startApp();
		WebGameBridge page = page();
		// Every declared bridge method except setUIHandler must carry @JavascriptInterface, or the
		// WebView would not expose it to the page's script.
		for (Method m : WebGameBridge.class.getDeclaredMethods())
			if (!m.getName().equals("setUIHandler"))
				assertNotNull(m.getName(), m.getAnnotation(JavascriptInterface.class));

		page.selected_album("7", "Album seven", 12);
		// Bridge calls hand their work to the UI thread, so each one is followed by idle before
		// its effect is checked.
		idle(100);
		assertTrue(shown(R.id.game_gallery));
		assertEquals("7", app.lastPuzzle.puzzle.name);
		assertEquals(2, app.lastPuzzle.puzzle.source);

		page.share_game(); // code 23
		idle(100);
		// Sharing starts a chooser, and the actual ACTION_SEND intent travels inside it as
		// EXTRA_INTENT.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
		page.review_game();
		idle(100);
		assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
		// A store link on the page opens as it is written.
		WebView web = (WebView) app.findViewById(R.id.web_albums);
		String link = "market://details?id=com.Example.Game";
		// Returning true means the WebView does not load the market link itself; instead the app
		// started an activity with it unchanged.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, started().getDataString());
		page.toast_show("Well done");
		assertEquals("Well done", ShadowToast.getTextOfLatestToast());
		// A file that exists comes back as a JPEG data URL; a missing file gives null.
		assertTrue(page.get_img_data_url("puzzle.jpg").startsWith("data:image/jpg;base64,/9j/"));
		assertNull(page.get_img_data_url("none.jpg"));

		// A challenge_master call first asks for confirmation; the positive answer starts a board
		// with kind 1 and game 3.
		page.challenge_master("5", "Album five", 10, 3, 1, 0, 0, 0, 0, 0, 0);
		idle(100);
		assertEquals(app.getString(R.string.main_challenge_msg), message());
		answer(R.id.positiveButton);
		assertTrue(app.puzzleView.isShown());
		assertEquals(1, app.puzzleView.gameContext.kind);
		assertEquals(3, app.puzzleView.gameContext.game);

		// selected_bottle starts a board without a dialog, with kind 2 and an album whose source
		// is 5.
		page.selected_bottle("bottle1", "bottle1", 4, 2, 2, 0, 0, 0, 0);
		idle(100);
		assertEquals(2, app.puzzleView.gameContext.kind);
		assertEquals(5, app.puzzleView.gameContext.album.source);
	}

	/** MediaStore's images as one in-memory table. */
	public static class Media extends ContentProvider {
		/**
		 * Shared by every provider instance; a test must set it before the provider is first
		 * queried.
		 */
		static SQLiteDatabase db;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Ignores the uri and hands projection, selection and sort straight to the images
			// table, so any uri under the authority reads the same rows.
			return db.query("images", columns, where, args, null, null, order);
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** The picture's thumbnail in the grid's cell, once it is decoded. */
	private static Drawable thumbnail(GridView grid, int i) {
		// Asks the adapter for a fresh cell, so the drawable is whatever the adapter holds for
		// position i at that moment.
		return ((ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.album_icon)).getDrawable();
	}

	@Test
	public void deviceGalleryAlbumsPicturesBackAndAPickPlaysThatPicture() throws Exception {
		// Three pictures: two in bucket 10 named Camera and one in bucket 20 named Screens.
		Media.db = SQLiteDatabase.create(null);
		Media.db.execSQL("create table images (_data text, bucket_id text, bucket_display_name text)");
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 3; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".png");
			// The first is already of the thumbnails' 210 x 210.
			Bitmap b = Bitmap.createBitmap(i == 0 ? 210 : 160, i == 0 ? 210 : 120, Bitmap.Config.ARGB_8888);
			b.eraseColor(colours[i]);
			b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
			Media.db.execSQL("insert into images values (?, ?, ?)",
					new Object[] { f.getPath(), i < 2 ? "10" : "20", i < 2 ? "Camera" : "Screens" });
		}
		// Registers the provider under the media authority, the one MediaStore uris use, before
		// the app starts.
		Robolectric.setupContentProvider(Media.class, "media");
		startApp();
		album(2);
		GridView grid = (GridView) app.findViewById(R.id.user_gallery_grid);
		// The gallery first lists buckets, here the two albums Camera and Screens.
		waitFor(() -> grid.getCount() == 2);
		// Screens holds one picture plus a back item at position 0, so the count is again 2.
		grid.performItemClick(null, 1, 1);
		waitFor(() -> grid.getCount() == 2);
		assertEquals("Screens", ((TextView) app.findViewById(R.id.tv_album_name)).getText().toString());
		grid.performItemClick(null, 0, 0); // back to the albums
		waitFor(() -> grid.getCount() == 2);
		assertEquals("", ((TextView) app.findViewById(R.id.tv_album_name)).getText().toString());
		grid.performItemClick(null, 0, 0); // Camera
		// Camera gives the back item plus its two pictures.
		waitFor(() -> grid.getCount() == 3);
		// Thumbnails for items 1 and 2 are decoded after the click, so the loop waits for a
		// BitmapDrawable and checks that its bitmap has not been recycled.
		for (int item = 1; item < 3; item++) {
			int i = item;
			waitFor(() -> thumbnail(grid, i).getClass() == BitmapDrawable.class);
			assertFalse(((BitmapDrawable) thumbnail(grid, i)).getBitmap().isRecycled());
		}
		grid.performItemClick(null, 2, 2); // its second picture
		idle(100);
		// Picking grid item 2 sets start level 2.
		assertEquals(2, app.lastPuzzle.startLevel);
		click(R.id.RbKidMode);
		click(R.id.BtnStartPlay);
		awaitBoard();
		// The board plays a two-level album made of the Camera bucket, at level 2.
		assertEquals(2, app.puzzleView.gameContext.currentLevel);
		assertEquals(2, app.puzzleView.gameContext.album.levelCount);
		Bitmap shown = ReflectionHelpers.getField(view, "bitmap");
		// Item 2 is Camera's second picture, the green one, so the centre of the board's bitmap
		// must be green.
		assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	@Test
	public void favoritesAreThePicturesSavedFromTheResultPanel() throws Exception {
		// Saving a picture needs mounted external storage, so the shadow reports it mounted before
		// the game starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		play(3, R.id.RbKidMode);
		assertEquals(32, app.puzzleView.gameContext.album.levelCount); // the built-in album
		solveFreeSwap();
		// Saving from the result panel adds the solved picture to favorites; the main menu then
		// lets album 1 open it.
		app.puzzleView.resultPanel.getView().findViewById(R.id.BtnSavePicture).performClick();
		app.puzzleView.resultPanel.getView().findViewById(R.id.BtnMainMenu).performClick();
		idle(100);
		album(1);
		click(R.id.BtnStartPlay);
		awaitBoard();
		// One saved picture makes a one-level favorites album.
		assertEquals(1, app.puzzleView.gameContext.album.levelCount);
	}

	@Test
	public void aFavoriteAskedForTwiceWhileLoadingComesAsOneLivePicture() throws Exception {
		startApp();
		// The favorites folder the source reads; one 640 x 801 PNG is written there.
		File dir = new File(Environment.getExternalStorageDirectory(), "YoPuzzle2/favorites");
		dir.mkdirs();
		// Sampled by 2 it is 320 x 400, already the 320 x 400.5 that fits the game's 320 x 423.
		Bitmap.createBitmap(640, 801, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(new File(dir, "a.png")));
		List<Bitmap> sent = new ArrayList<>();
		// Collects only what == 1 messages, the bitmaps the source sends back.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				if (m.what == 1)
					sent.add((Bitmap) m.obj);
			}
		};
		AlbumSource favorites = AlbumSource.create(app, new PuzzleInfo("", "", 1, 1, null));
		// The same level is asked for twice before either load ends; the first bitmap sent must be
		// 400 high and still usable, so the second request must not recycle it.
		favorites.load(1, 320, 423, handler);
		favorites.load(1, 320, 423, handler);
		waitFor(() -> !sent.isEmpty());
		assertEquals(400, sent.get(0).getHeight());
		assertFalse(sent.get(0).isRecycled());
	}
}
