/*
 * Writes a game with custom challenge settings through SavedGame.saveToFile and reads it back with
 * a fresh SavedGame. The album, mode, progress, timestamp, custom settings and piece layout must
 * all survive the round trip. A truncated or foreign file must make load return false.
 * savedCustomGame is the shared setup, and both tests read the file it leaves at filePath.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SavedGameTest {

    /**
     * The Robolectric application, passed to each SavedGame as its context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds, fills and saves a game, failing the test unless saveToFile returns 0.
     */
    private SavedGame savedCustomGame() throws Exception {
        ChallengeParams params = new ChallengeParams();
        params.shape = 7;
        params.rows = 3;
        params.cols = 4;
        params.rotation = 1;
        params.style = 2;
        params.distortion = 5;
        SavedGame game = new SavedGame(context);
        // The PuzzleInfo arguments come back as the album's name, path, level count and source,
        // and the first two numbers come back as game and gameMode.
        game.startNewGame(6, 2, 12, new PuzzleInfo("7", "Lemurs", 12, 2, null), params);
        game.currentLevel = 3;
        game.totalScore = 420;
        game.totalTime = 95;
        game.background = 1;
        // Pieces is a nested array, and the load test compares its text form, so it must be
        // written and read back unchanged.
        JSONObject puzzle = new JSONObject().put("Shape", 7).put("Style", 2).put("Rows", 3).put("Cols", 4)
                .put("Distortion", 5).put("Rotation", 1).put("Cut", 0).put("Pieces", new JSONArray("[[0,1],[2,3]]"));
        assertEquals(0, game.saveToFile(puzzle));
        return game;
    }

    @Test
    public void savedGameLoadsBackTheSameValues() throws Exception {
        SavedGame game = savedCustomGame();

        SavedGame loaded = new SavedGame(context);
        assertTrue(loaded.load(game.filePath));
        assertEquals("7", loaded.album.name);
        assertEquals("Lemurs", loaded.album.path);
        assertEquals(12, loaded.album.levelCount);
        assertEquals(2, loaded.album.source);
        assertEquals(6, loaded.game);
        assertEquals(2, loaded.gameMode);
        assertEquals(3, loaded.currentLevel);
        assertEquals(420, loaded.totalScore);
        assertEquals(95, loaded.totalTime);
        assertEquals(1, loaded.background);
        assertEquals(game.timeStamp, loaded.timeStamp);
        assertTrue(loaded.pendingRestore);
        // Cols and distortion carry the same values in the params and in the puzzle JSON, so these
        // checks hold whichever one load takes them from.
        assertEquals(4, loaded.cols);
        assertEquals(5, loaded.distortion);
        assertEquals("[[0,1],[2,3]]", loaded.pieces.toString());
        assertEquals(7, loaded.customSettings.shape);
        assertEquals(3, loaded.customSettings.rows);
        assertEquals(1, loaded.customSettings.rotation);
    }

    @Test
    public void corruptedFileIsNotLoaded() throws Exception {
        SavedGame game = savedCustomGame();
        // The file's text is kept so that its first half can be written back below.
        String text = new String(Files.readAllBytes(Paths.get(game.filePath)));

        FileOutputStream out = new FileOutputStream(game.filePath);
        // Half of the file keeps a valid start but loses its end, and load must still return false
        // for it.
        out.write(text.substring(0, text.length() / 2).getBytes());
        out.close();
        assertFalse(new SavedGame(context).load(game.filePath));

        out = new FileOutputStream(game.filePath);
        // Text that is not a saved game at all must also give false.
        out.write("this is no saved game".getBytes());
        out.close();
        assertFalse(new SavedGame(context).load(game.filePath));
    }
}
