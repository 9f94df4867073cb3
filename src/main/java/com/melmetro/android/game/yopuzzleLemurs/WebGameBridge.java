/*
 * Exposes methods to page script in a WebView and turns each call into a message on the UI
 * handler, so game screens start from the handler's thread. Every call except toast_show and
 * get_img_data_url is dropped until setUIHandler supplies a handler. Puzzle launches pack a
 * PuzzleInfo, plus a ChallengeParams for challenges, into a SaveData. Its kind tells plain puzzles
 * (0), master challenges (1) and bottle levels (2) apart.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.melmetro.android.game.yopuzzleLemurs.f.Base64Encoder;

import java.io.IOException;
import java.io.InputStream;

public class WebGameBridge {

	private Context context;
	private Handler handler;
	private GameSettings settings;
	
	public WebGameBridge(Context context) {
		this.context = context;
		this.handler = null;
		this.settings = GameSettings.getInstance(context);
	}
	
    public void setUIHandler(Handler handler) {
    	this.handler = handler;
    }
    
    @JavascriptInterface
    public void selected_album(String album_level, String album_sub_id, int para) {
    	if (handler == null) return;
    	if (album_level == null || album_level.length() == 0) return;
    	if (album_sub_id == null || album_sub_id.length() == 0) return;

    	int level = Integer.parseInt(album_level);
    	// Levels below -4 are dropped; e.g. -5 sends nothing.
    	if (level < -4) return;
    	// Non-negative levels need a positive para.
    	if (level >= 0 && para <= 0) return;
    	
    	int what = 0;
    	int pictureSource = 2;
    	// Levels -4 to -1 select their own message code and picture source; any level from 0
    	// upward uses code 4 with source 2.
    	switch (level) {
    	case -4:
    		what = 19;
    		pictureSource = 4;
    		break;    		
    	case -3:
    		what = 20;
    		pictureSource = 3;
    		break;
    	case -2:
    		what = 4;
    		pictureSource = 1;
    		break;
    	case -1:
    		what = 4;
    		pictureSource = 0;
    		break;
    	default:
    		what = 4;
    		pictureSource = 2;
    		break;
    	}
		// The raw level string, not the parsed number, goes into the PuzzleInfo; e.g. "-2" sends
		// message 4 with source 1.
		PuzzleInfo info = new PuzzleInfo(album_level, album_sub_id, para, pictureSource, null);
		SaveData saveData = new SaveData();
		saveData.puzzle = info;
		saveData.kind = 0;
		Message m = new Message();
		m.what = what;
		m.obj = saveData;
		handler.sendMessage(m);    	
    }
    
    @JavascriptInterface
    public void selected_external_gallery(PuzzleInfo info, int startLevel) {
    	if (handler == null) return;
		// The source is always overwritten to 3, whatever the caller set.
		info.source = 3;
		SaveData saveData = new SaveData();
		saveData.puzzle = info;
		saveData.kind = 0;
		// Only this launch path sets startLevel on the SaveData.
		saveData.startLevel = startLevel;
		Message m = new Message();
		m.what = 4;
		m.obj = saveData;
		handler.sendMessage(m);
    }

    @JavascriptInterface
    public void challenge_master(String bmp_path, String name, int para, int grade, int group, int x, int y, int gifts, int width, int avatar, int score) {
    	if (handler == null) return;
    	// Accepted ranges are para of at least 1, grade 1 to 8, and group 0 to 2, with x and y
    	// both at least 1 when group is 2. Any other value sends nothing.
    	if (para < 1) return;
    	if (grade <= 0 || grade >= 9) return;
    	if (group <= -1 || group >= 3) return;
    	if (group == 2 && (x < 1 || y < 1)) return;
    	
		// For example, grade 3, group 2, x 4 and y 5 pass every check and send message 10 with
		// kind 1.
		ChallengeParams cp = new ChallengeParams(grade, group, x, y, gifts, width, avatar, score);
		PuzzleInfo info = new PuzzleInfo(bmp_path, name, para, 2, null);
		SaveData saveData = new SaveData();
		saveData.stats = cp;
		saveData.puzzle = info;
		saveData.kind = 1;
		Message m = new Message();
		m.what = 10;
		m.obj = saveData;
		handler.sendMessage(m);
    }

    @JavascriptInterface
    public void selected_bottle(String level_name, String img_path, int grade, int x, int y, int gifts, int width, int avatar, int score) {
    	if (handler == null) return;
    	if (grade <= 0 || grade >= 9) return;
    	if (x < 1 || y < 1) return;
    	
		// Bottle levels fix the group at 2, which matches the check that x and y are at least 1,
		// and send message 11 with source 5.
		ChallengeParams cp = new ChallengeParams(grade, 2, x, y, gifts, width, avatar, score);
		PuzzleInfo info = new PuzzleInfo();
		info.name = level_name;
		info.path = img_path;
		info.source = 5;
		SaveData saveData = new SaveData();
		saveData.stats = cp;
		saveData.puzzle = info;
		saveData.kind = 2;
		Message m = new Message();
		m.what = 11;
		m.obj = saveData;
		handler.sendMessage(m);
    }
    
	@JavascriptInterface
	public void on_signin() {
		if (handler == null) return;
		
		// The VIP check runs on a new thread that is given the handler, so the script call returns
		// at once.
		VipCheckThread vipThread = new VipCheckThread(context, handler, settings);
		vipThread.start();
	}
	
	@JavascriptInterface
	public void on_signout() {
		if (handler == null) return;
		
		(new UrlUtils(context)).setLastVipCheckTime(0L);
		handler.sendEmptyMessage(15);
	}
	
	@JavascriptInterface
	public void share_game() {
		if (handler == null) return;
		handler.sendEmptyMessage(23);
	}
	
	@JavascriptInterface
	public void review_game() {
		if (handler == null) return;
		handler.sendEmptyMessage(7);
	}
	
	@JavascriptInterface
	public void toast_show(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	@JavascriptInterface
	public String get_img_data_url(String filename) {
		String s = null;
		InputStream in = null;
    	try {
    		in = context.getAssets().open(filename);
			// The whole asset is read into one buffer sized by available() and returned as a
			// base64 JPEG data URL.
			byte[] buf = new byte[in.available()];
			in.read(buf);
			in.close();
			s = "data:image/jpg;base64," + Base64Encoder.encode(buf);
    	} catch (IOException e) {
        }
		// On any IOException the method returns null instead of a URL.
		return s;
	}
}
