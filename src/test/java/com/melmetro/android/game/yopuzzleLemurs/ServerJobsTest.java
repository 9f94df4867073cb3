/*
 * Runs the app's network jobs against a local PuzzleServer reached through the JVM's HTTP proxy
 * settings. It covers image search with paged thumbnails, the search cursor's page size and page
 * count, the VIP status after sign-in, and the update prompt at start. Each test sets the server's
 * data first, then drives the app or an ImageSearchSource. It then polls with waitFor while the
 * looper and the background fetches produce the result.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleLemurs.board.GameDriver;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PuzzleServer;

/** The server jobs from the app's start, with the JVM's HTTP proxy pointed at the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest extends GameDriver {
    private UrlUtils utils;

    @Before
    public void startServer() throws Exception {
        // serve runs first so the proxy properties are in place before the app makes any request.
        serve();
        utils = new UrlUtils(RuntimeEnvironment.getApplication());
    }

    private void awaitStatus(int text) throws Exception {
        // Polls until the sign status text equals the given string resource.
        TextView status = (TextView) app.findViewById(R.id.tv_sign_status);
        waitFor(() -> status.getText().toString().equals(app.getString(text)));
    }

    @Test
    public void imageSearchPagesInThumbnailsOnScrollAndPlaysThePick() throws Exception {
        startApp();
        click(R.id.BtnNewGame);
        GridView albums = (GridView) app.findViewById(R.id.gridview_default_albums);
        // Once item 3 is picked, the keyword field and search button used below are expected on
        // screen.
        albums.performItemClick(albums, 3, 3);
        idle(100);
        EditText keywords = (EditText) app.findViewById(R.id.ed_keyword);
        keywords.setText("dragon");
        click(R.id.btn_search_image);
        // The test expects this keyword to end in the no-more-results toast.
        waitFor(() -> app.getString(R.string.no_more_search_result).equals(ShadowToast.getTextOfLatestToast()));

        keywords.setText("animal");
        click(R.id.btn_search_image);
        GridView grid = (GridView) app.findViewById(R.id.grid_thumb);
        // Scrolled to its end, the grid asks for the next page.
        for (int items : new int[] { 16, 24 })
            waitFor(() -> {
                // Selecting the last item on each poll scrolls the grid to its end. The poll
                // passes only once the count has reached the target and the last expected item is
                // filled.
                grid.setSelection(grid.getCount() - 1);
                return grid.getCount() >= items && grid.getAdapter().getItem(items - 1) != null;
            });
        // Position 20 is zero-based: it plays as level 21, with album source 4.
        grid.performItemClick(grid, 20, 20);
        idle(100);
        click(R.id.BtnStartPlay);
        awaitBoard();
        assertEquals(4, app.puzzleView.gameContext.album.source);
        assertEquals(21, app.puzzleView.gameContext.currentLevel);
    }

    @Test
    public void searchCursorCapsTheCountAndARefusedPageEndsThePaging() throws Exception {
        for (int i = 0; i < 120; i++)
            server.addPicture("m" + i, "many");
        // Each onResultsAdded count is queued, so the test thread can block on the background
        // fetches with a 20 second limit.
        BlockingQueue<Integer> added = new LinkedBlockingQueue<>();
        ImageSearchSource source = new ImageSearchSource();
        source.setListener(new SearchListener() {
            public void onPageFetched(int page, int pageCount) {}
            public void onResultsAdded(int count) {
                added.add(count);
            }
            public void onImageFound(String thumbUrl, String url, int count) {}
        });
        source.search("many");
        // n is the number of URLs held so far, starting with the first page's count.
        int n = added.poll(20, TimeUnit.SECONDS);
        // 8 a page from the cursor's page starts; 120 found is counted as 100, 12 pages.
        assertEquals(8, source.pageSize);
        assertEquals(12, source.pageCount);
        // loadPageOf(n) asks for the page after the n URLs held and returns false once no page is
        // left, so each true is followed by one more count. With 8 a page, n goes 8, 16, and so on
        // up to 64, and the ninth request is the one refused.
        while (source.loadPageOf(n))
            n += added.poll(20, TimeUnit.SECONDS);
        // The server serves 64; the ninth page is refused and the count fixed to what came.
        assertEquals(64, n);
        assertEquals(64, source.getUrlCount());
        assertEquals(8, source.pageCount);
        // Index 63 is the last of the 64 URLs, the picture added as m63.
        assertEquals(source.getUrl(63), PuzzleServer.HOST + "/api/images/get?id=m63");

        // One page found: the cursor lists no second page to take the page size from.
        for (int i = 0; i < 3; i++)
            server.addPicture("f" + i, "few");
        source.search("few");
        assertEquals(3, (int) added.poll(20, TimeUnit.SECONDS));
        // With all 3 held and no second page, loadPageOf returns false at once.
        assertFalse(source.loadPageOf(3));
    }

    @Test
    public void signInShowsTheVipStatus() throws Exception {
        server.setVipStatus(UrlUtils.getVipKey(), 4);
        startApp();
        awaitStatus(R.string.main_vip);
        WebGameBridge page = page();
        page.on_signout();
        awaitStatus(R.string.main_signed_out);
        // No answer: the last VIP check stands for three days.
        server.setFailing(true);
        // 4 * 24 * 3600000 ms is four days, past the three-day limit, so the unanswered check
        // signs out. One hour (3600000 ms) is within the limit, so VIP stays.
        utils.setLastVipCheckTime(System.currentTimeMillis() - 4 * 24 * 3600000L);
        page.on_signin();
        awaitStatus(R.string.main_signed_out);
        utils.setLastVipCheckTime(System.currentTimeMillis() - 3600000L);
        page.on_signin();
        awaitStatus(R.string.main_vip);
        server.setFailing(false);
        // With the server answering again, status 2 shows as signed out, unlike status 4.
        server.setVipStatus(UrlUtils.getVipKey(), 2);
        page.on_signin();
        awaitStatus(R.string.main_signed_out);
    }

    @Test
    public void updateCheckAtStartLeadsToItsDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The installed versionCode; the server's latest version is set relative to it.
        int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String url = PuzzleServer.HOST + "/download/new.apk";
        // The VIP status comes after the update check.
        server.setVipStatus(UrlUtils.getVipKey(), 4);
        server.setLatestVersion(version, url);
        startApp();
        awaitStatus(R.string.main_vip);
        // Because the VIP status comes after the update check, waiting for it first means a null
        // dialog here shows that an equal version offers no update.
        assertNull(ShadowDialog.getLatestDialog());

        // A second start against a higher version must bring up the update dialog, whose positive
        // button opens the download URL.
        server.setLatestVersion(version + 1, url);
        startApp();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.main_update_msg),
                ((TextView) dialog.findViewById(R.id.confirm_dlg_message)).getText().toString());
        assertTrue(dialog.findViewById(R.id.positiveButton).performClick());
        assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
