/*
 * Keeps game preferences in the default SharedPreferences, with one shared instance returned by
 * getInstance. loadSettings fills the public fields from stored keys and bumps the run counter.
 * Each setter writes its key before updating the field. The remaining public fields hold runtime
 * values that are never stored.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class GameSettings {
	public boolean firstRun;
	public boolean soundEnabled;
	public boolean musicEnabled;
	public boolean savePictureEnabled;
	public boolean setWallpaperEnabled;
	public boolean ratedGame;
	public boolean rated;
	public String masterName;
	public long runCount;
	
	private SharedPreferences prefs;

	private static GameSettings instance = null;
	
	public GameSettings(Context context) {
		this.firstRun = true;
 		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	public static GameSettings getInstance(Context context) {
		// The first Context passed in builds the instance, and every later call returns that same
		// object whatever context it is given.
		if ( instance == null ) {
			instance = new GameSettings(context);
		}
		return(instance);
	}
	public void loadSettings() {
		this.soundEnabled = prefs.getBoolean("enable_sound", true);
		this.musicEnabled = prefs.getBoolean("enable_music", true);
		this.savePictureEnabled = prefs.getBoolean("enable_save_picture", true);
		this.setWallpaperEnabled = prefs.getBoolean("enable_set_wallpaper", true);
		this.ratedGame = prefs.getBoolean("rated_game", false);
		this.masterName = prefs.getString("master_name", "");
		// The key starts empty on every load, so hasCurrentKey stays false until setCurrentKey is
		// called.
		this.currentKey = "";
		this.lastPlayed = prefs.getLong("cu_lasttime", 0);
		this.rated = prefs.getBoolean("rated", false);
		this.screenMode = prefs.getInt("screen_mode", 0);
		// The stored count defaults to 1 and is incremented at once, so the first load after
		// install saves 2.
		this.runCount = prefs.getLong("run_count", 1);
		this.incrementRunCount();
	}
	public void incrementRunCount() {
		this.runCount++;
		this.saveLong("run_count", this.runCount);
	}
	public void setSavePictureEnabled(boolean value) {
		this.saveBoolean("enable_save_picture", value);
		this.savePictureEnabled = value;
	}
	public void setSetWallpaperEnabled(boolean value) {
		this.saveBoolean("enable_set_wallpaper", value);
		this.setWallpaperEnabled = value;
	}

	public void setMusicEnabled(boolean value) {
		this.saveBoolean("enable_music", value);
		this.musicEnabled = value;
	}
	public void setSoundEnabled(boolean value) {
		this.saveBoolean("enable_sound", value);
		this.soundEnabled = value;
	}
	public void setRatedGame(boolean value) {
		this.saveBoolean("rated_game", value);
		this.ratedGame = value;
	}
	public void setMasterName(String value) {
		this.saveString("master_name", value);
		this.masterName = value;
	}
	public boolean isNewDaySinceLastPlay() {
		return(isDifferentDay(this.lastPlayed));
	}
	private String currentKey;
	public String getCurrentKey() {
		return(this.currentKey);
	}
	public boolean hasCurrentKey() {
		// A key counts only if it has more than four characters, so null and "" are both rejected.
		return(this.currentKey != null && this.currentKey.length() > 4);
	}
	public void setCurrentKey(String currentKey) {
		if ( currentKey != null ) {
			this.currentKey = currentKey;
			// Only the stored cu_lasttime value is updated here; lastPlayed, which
			// isNewDaySinceLastPlay compares against, keeps the value read by loadSettings.
			saveLong("cu_lasttime", System.currentTimeMillis());
		}
	}
	private long lastPlayed;

	public int hintCount;
	public int saveSlot;
	public int screenWidth;
	public int screenHeight;
	public float density;
	public int screenMode;
	// Boards mark the edges between pieces that are not yet neighbours.
	public boolean animated = true;
	public boolean drawEdges = true;

 	public static boolean isValidScreenMode(int screenMode){
		// Accepts 1 through 8, so the value of 0 that loadSettings uses when nothing is stored
		// does not pass.
		return(screenMode > 0 && screenMode < 9);
	}
	public static boolean isDifferentDay(long dateTime) {
		boolean rc = false;
		Date now = new Date(System.currentTimeMillis());
		Date last = new Date(dateTime);
		// The result is false unless the stored time lies in the past; then any difference in day
		// of month, month or year in the local time zone counts. The default of 0 gives true,
		// because 1970 differs from the current year.
		if ( now.after(last) ) {
			rc = now.getDate() != last.getDate() || now.getMonth() != last.getMonth()
					|| now.getYear() != last.getYear();
		}
 		return(rc);
	}
	private void saveLong(String n, long v) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putLong(n, v);
 		// commit writes to storage before returning, so the value is saved by the time the setter
 		// updates its field.
 		editor.commit();
	}
	private void saveBoolean(String n, boolean v) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putBoolean(n, v);
 		editor.commit();
	}
	private void saveString(String n, String v) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString(n, v);
 		editor.commit();
	}
}
