/*
 * Drives the main YoPuzzle activity through its menu, dialogs and sounds. It covers licence
 * prompts, settings switches kept in the default SharedPreferences, the info, exit, network and
 * rate dialogs, and the effects and music around a game. Tests use the AppDriver helpers to start
 * the app and press views and dialog buttons. They check the started intents, the latest dialog's
 * message, and the SoundPool and MediaPlayer shadows read by reflection.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.melmetro.android.game.yopuzzleLemurs.f.LicenseStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YoPuzzleTest extends AppDriver {

	@Test
	public void startShowsTheMenuAndTheBarsCloseButtonGoesBack() {
		startApp();
		// The menu buttons and the sign status must be visible right after start.
		for (int id : new int[] { R.id.BtnNewGame, R.id.BtnLoadGame, R.id.BtnMainMore, R.id.tv_sign_status })
			assertTrue(shown(id));
		assertTrue(app.navBar.getView().isShown());
		click(R.id.BtnLoadGame);
		assertTrue(shown(R.id.gridview_saved_games));
		// btn_close on the saved-games page returns to the menu.
		click(R.id.btn_close); // code 5
		assertTrue(shown(R.id.BtnNewGame));
	}

	@Test
	public void licenceDialogFromTheFourthRefusedStart() {
		// The first three starts show no dialog; only the fourth shows the licence message.
		for (int i = 0; i < 3; i++)
			startApp();
		assertNull(dialog());
		startApp();
		assertEquals(app.getString(R.string.main_license_msg), message());
		Dialog first = dialog();
		// The negative button replaces the dialog with a new one that is showing, so it is more
		// than dismissed; the positive button then finishes the activity.
		answer(R.id.negativeButton); // check again: refused again
		assertNotSame(first, dialog());
		assertTrue(dialog().isShowing());
		answer(R.id.positiveButton);
		assertTrue(app.isFinishing());
	}

	@Test
	public void licenceCountsRefusalsSinceTheLastAllowedCheck() {
		Context c = RuntimeEnvironment.getApplication();
		List<Integer> sent = new ArrayList<>();
		// Every Handler send ends in sendMessageAtTime, so overriding it records each message's
		// what without dispatching it.
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message m, long when) {
				return sent.add(m.what);
			}
		};
		// Each call uses a new LicenseCallback, so the count that builds up must live outside the
		// objects; LicenseStore reports it as 21 after the 21 calls with 561.
		new LicenseCallback(c, h).a(0);
		// Twenty calls with 561 send nothing; only the twenty-first sends 17.
		for (int i = 0; i < 20; i++)
			new LicenseCallback(c, h).b(561);
		assertTrue(sent.isEmpty());
		new LicenseCallback(c, h).b(561);
		assertEquals(Arrays.asList(17), sent);
		LicenseStore store = new LicenseStore(c);
		assertEquals(21, store.getStartupCount());
		// The count is reset to 0 and the last verified time moved back three days (3 * 24 * 3600
		// * 1000 ms). A single call with 561 then sends 17 again, so the elapsed time alone is
		// enough.
		store.setStartupCount(0);
		store.setLastVerified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
		store.save();
		new LicenseCallback(c, h).b(561); // three days since the allowed check
		new LicenseCallback(c, h).c(0);
		assertEquals(Arrays.asList(17, 17, 16), sent);
	}

	/**
	 * The check box with this id in the latest dialog.
	 */
	private CheckBox box(int id) {
		return (CheckBox) dialog().findViewById(id);
	}

	@Test
	public void settingsDialogKeepsAndAppliesTheSwitches() {
		startApp();
		// The private SoundPool is read by reflection before the settings change.
		SoundPool pool = ReflectionHelpers.getField(app.soundManager, "soundPool");
		click(R.id.btn_setting); // code 6
		int[] ids = { R.id.cb_sound, R.id.cb_music, R.id.cb_save_picture, R.id.cb_set_wallpaper };
		// All four switches start on, and each click turns one off.
		for (int id : ids) {
			assertTrue(box(id).isChecked());
			box(id).performClick();
		}
		answer(R.id.positiveButton);
		// getCurrentMusic gives 0 while music is switched off and 1 once it is back on.
		assertEquals(0, app.soundManager.getCurrentMusic());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		for (String key : new String[] { "enable_sound", "enable_music", "enable_save_picture", "enable_set_wallpaper" })
			assertFalse(prefs.getBoolean(key, true));

		// A second start must read the switches back from the preferences.
		startApp();
		assertEquals(0, app.soundManager.getCurrentMusic());
		// Played resources are cleared so the next check covers only the settings button press,
		// which makes no click sound with sound off.
		shadowOf(pool).clearPlayed();
		click(R.id.btn_setting);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_click));
		for (int id : ids)
			assertFalse(box(id).isChecked());
		box(R.id.cb_music).performClick();
		answer(R.id.positiveButton);
		assertEquals(1, app.soundManager.getCurrentMusic());
	}

	@Test
	public void infoAndExitDialogsSendTheirIntents() {
		startApp();
		String market = "market://details?id=" + app.getPackageName();
		// On the info dialog, positive opens the market page and records the game as rated.
		// Negative starts an intent whose EXTRA_INTENT is a SENDTO mailto: intent.
		click(R.id.btn_info); // code 8
		assertEquals(app.getString(R.string.main_info_msg), message());
		answer(R.id.positiveButton);
		assertEquals(market, started().getDataString());
		assertTrue(app.settings.ratedGame);
		click(R.id.btn_info);
		answer(R.id.negativeButton);
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());

		// On the exit dialog the buttons swap roles: negative opens the market page and positive
		// finishes the activity.
		app.onBackPressed();
		assertEquals(app.getString(R.string.main_exit_msg), message());
		answer(R.id.negativeButton);
		assertEquals(market, started().getDataString());
		app.onBackPressed();
		answer(R.id.positiveButton);
		assertTrue(app.isFinishing());
	}

	@Test
	public void networkAndNotAGameDialogs() {
		startApp();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Start shows the network message. Positive opens the Wi-Fi
		// settings and negative returns to the menu.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The album is chosen through the web page's bridge, as the album page calls it.
		page().selected_album("7", "Album seven", 12);
		idle(100);
		click(R.id.BtnStartPlay);
		assertEquals(app.getString(R.string.main_network_msg), message());
		answer(R.id.positiveButton);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());
		click(R.id.BtnStartPlay);
		answer(R.id.negativeButton);
		assertTrue(shown(R.id.BtnNewGame));

		// Code 11 with a game that is none of the eight.
		SaveData data = new SaveData();
		// A SaveData with default ChallengeParams, sent as message 11 on the activity's private
		// handler, must bring up the not-a-game message, and btn_close dismisses it.
		data.stats = new ChallengeParams();
		Handler h = ReflectionHelpers.getField(app, "handler");
		h.sendMessage(h.obtainMessage(11, data));
		idle(100);
		assertEquals(app.getString(R.string.main_not_game_msg), message());
		answer(R.id.btn_close);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void ratePromptOnLeavingAGameOnEveryTenthRun() throws Exception {
		// run_count is preset to 9, and the rate prompt is expected when the game started next is
		// left with Back.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("run_count", 9).commit();
		play(3, R.id.RbKidMode);
		// Back from the board returns to the menu and then asks for a rating.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(100);
		assertTrue(shown(R.id.BtnNewGame));
		assertEquals(app.getString(R.string.confirm_rategame), message());
		answer(R.id.positiveButton); // code 7
		assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
	}

	@Test
	public void effectsOnGameEventsAndMenuAndGameMusic() throws Exception {
		play(3, R.id.RbKidMode);
		SoundManager sound = app.soundManager;
		// Effects are checked on the ShadowSoundPool of the SoundManager's private pool.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sound, "soundPool"));
		assertTrue(pool.wasResourcePlayed(R.raw.sound_click));
		assertTrue(pool.wasResourcePlayed(R.raw.sound_start));
		MediaPlayer music = ReflectionHelpers.getField(sound, "player");
		// The game music must be one of the three background tracks and playing.
		assertTrue(Arrays.asList(R.raw.music_bg_1, R.raw.music_bg_2, R.raw.music_bg_3)
				.contains(shadowOf(music).getSourceResId()));
		assertTrue(music.isPlaying());
		solveFreeSwap();
		assertTrue(pool.wasResourcePlayed(R.raw.sound_move));
		assertTrue(pool.wasResourcePlayed(R.raw.sound_win));
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(100);
		// player is read again because the menu music is checked on whatever player the field
		// holds after Back.
		music = ReflectionHelpers.getField(sound, "player");
		assertEquals(R.raw.music_menu_1, shadowOf(music).getSourceResId());
		assertTrue(music.isPlaying());

		// Each effect the boards name plays its own sound.
		String[] names = { "Start", "Click", "Win", "Join", "Rotate", "Lose", "Move", "Turn", "Wrong", "Swap" };
		int[] effects = { R.raw.sound_start, R.raw.sound_click, R.raw.sound_win, R.raw.sound_join, R.raw.sound_rotate,
				R.raw.sound_lose, R.raw.sound_move, R.raw.sound_turn, R.raw.sound_wrong, R.raw.sound_swap };
		for (int i = 0; i < names.length; i++) {
			pool.clearPlayed();
			// Each playX method is called by reflection, with played resources cleared first so
			// that only its own sound counts.
			ReflectionHelpers.callInstanceMethod(sound, "play" + names[i]);
			assertTrue(names[i], pool.wasResourcePlayed(effects[i]));
		}
	}
}
