package com.melmetro.android.game.yopuzzleLemurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melmetro.android.game.yopuzzleLemurs.album.AlbumSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.PuzzleServer;

/** The server jobs, with the JVM's HTTP proxy pointed at the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ServerJobsTest {

    private PuzzleServer server;
    private Context context;
    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<>();
    // Keeps each message the app sends, from whatever thread.
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        server = new PuzzleServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        context = RuntimeEnvironment.getApplication();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                return messages.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    private Message next() throws InterruptedException {
        Message m = messages.poll(20, TimeUnit.SECONDS);
        assertNotNull(m);
        return m;
    }

    private Bitmap decode(PuzzleInfo info, int level) {
        return AlbumSource.create(context, info).decodeLevel(level, new BitmapFactory.Options());
    }

    @Test
    public void onlineAlbumAndBottlePictures() {
        Bitmap b = decode(new PuzzleInfo("2", "Album two", 5, 2, null), 5);
        assertEquals(240, b.getWidth());
        assertEquals(320, b.getHeight());
        assertNull(decode(new PuzzleInfo("2", "Album two", 5, 2, null), 6));
        assertNull(decode(new PuzzleInfo("99", "Unknown", 3, 2, null), 1));
        assertNotNull(decode(new PuzzleInfo("bottle1", "bottle1", 1, 5, null), 1));
        assertNull(decode(new PuzzleInfo("bottle1", "no-such-id", 1, 5, null), 1));
    }

    @Test
    public void imageSearchPagesThroughTheResults() throws Exception {
        final List<String> thumbs = new ArrayList<>();
        final BlockingQueue<Integer> added = new LinkedBlockingQueue<>();
        ImageSearchSource source = new ImageSearchSource();
        source.setListener(new PuzzleListener() {
            public void onTileMoved(int page, int pageCount) {}
            public void onTileSelected(int count) {
                added.add(count);
            }
            public void onPuzzleSaved(String thumbUrl, String url, int count) {
                thumbs.add(thumbUrl);
            }
        });
        source.load("animal");
        assertEquals(Integer.valueOf(8), added.poll(20, TimeUnit.SECONDS));
        assertEquals(8, source.columns);
        assertEquals(2, source.tileCount);
        assertEquals(8, source.getMoveCount());
        // Scrolling to the end asks for the next page.
        assertTrue(source.isMovable(8));
        assertEquals(Integer.valueOf(8), added.poll(20, TimeUnit.SECONDS));
        assertEquals(16, source.getMoveCount());
        assertEquals(16, thumbs.size());
        assertEquals(source.getTileName(15) + "&thumb=1", thumbs.get(15));
        // The picked result plays from the same source.
        assertNotNull(decode(new PuzzleInfo("google", "animal", source.getMoveCount(), 4, source), 16));

        source.load("dragon");
        assertEquals(Integer.valueOf(0), added.poll(20, TimeUnit.SECONDS));
        assertEquals(0, source.getMoveCount());
    }

    @Test
    public void vipStatusAndUpdateCheck() throws Exception {
        UrlUtils utils = new UrlUtils(context);
        server.setVipStatus(UrlUtils.getVipKey(), 4);
        assertEquals(4, utils.queryVipStatus());
        server.setVipStatus(UrlUtils.getVipKey(), 2);
        assertEquals(2, utils.queryVipStatus());
        server.setFailing(true);
        assertEquals(-1, utils.queryVipStatus());
        assertNull(utils.queryUpdate(context.getPackageName(), "1"));
        server.setFailing(false);

        server.setLatestVersion(5, "http://www.picture-site.example/download/5.apk");
        assertEquals(1, new org.json.JSONObject(utils.queryUpdate(context.getPackageName(), "5")).getInt("err"));
        // VipCheckThread: the update (9) and then the VIP status (14) of this installation.
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        server.setLatestVersion(versionCode + 1, "http://www.picture-site.example/download/new.apk");
        server.setVipStatus(UrlUtils.getVipKey(), 0);
        GameSettings settings = new GameSettings(context);
        settings.loadSettings();
        VipCheckThread thread = new VipCheckThread(context, handler, settings);
        thread.start();
        thread.join(30000);
        assertEquals(9, next().what);
        assertEquals("http://www.picture-site.example/download/new.apk", settings.getCurrentKey());
        assertEquals(14, next().what);
        assertTrue(utils.getLastVipCheckTime() > 0);
    }

    @Test
    public void scoreSubmitAndBottleMessage() throws Exception {
        SavedGame game = new SavedGame(context);
        game.startNewGame(3, 0, 3, new PuzzleInfo("1", "Album one", 3, 2, null), null);
        game.totalScore = 1234;
        PuzzleActions actions = new PuzzleActions(context, game, null);

        actions.submitScore("Mel", handler);
        assertEquals(10, next().what);
        assertEquals(1, server.scores().size());
        assertEquals("1", server.scores().get(0).get("album"));
        assertEquals("1234", server.scores().get(0).get("total_score"));
        assertEquals("Mel", UrlUtils.getSavedMasterName());

        actions.requestFromServer("bottle1", handler);
        Message m = next();
        assertEquals(12, m.what);
        assertEquals("Hello from the sea", m.obj);
        actions.requestFromServer("no-such-bottle", handler);
        assertEquals(13, next().what);

        server.setFailing(true);
        actions.submitScore("Mel", handler);
        assertEquals(11, next().what);
        assertNull(new UrlUtils(context).fetch("bottle1"));
    }
}
