package com.melmetro.android.game.yopuzzleLemurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class YoPuzzleTest {

    @Before
    public void setUp() {
        // Lets MediaPlayer.create play the music tracks instead of failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void mainMenuOpensItsPagesAndBackReturns() {
        YoPuzzle activity = Robolectric.buildActivity(YoPuzzle.class).setup().get();
        View newGame = activity.findViewById(R.id.BtnNewGame);
        assertTrue(newGame.isShown());
        assertTrue(activity.navBar.getView().isShown());

        newGame.performClick();
        assertTrue(activity.albumChooser.getView().isShown());
        assertEquals(0, activity.albumChooser.getCurrentAlbum());
        assertFalse(newGame.isShown());

        activity.onBackPressed();
        assertTrue(newGame.isShown());

        activity.findViewById(R.id.BtnLoadGame).performClick();
        assertTrue(activity.findViewById(R.id.gridview_saved_games).isShown());
        activity.onBackPressed();
        assertTrue(newGame.isShown());

        activity.findViewById(R.id.BtnMainMore).performClick();
        assertTrue(activity.albumChooser.getView().isShown());
        assertEquals(4, activity.albumChooser.getCurrentAlbum());
    }
}
