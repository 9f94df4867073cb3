/*
 * Sends requests to the picture server and keeps a few values in the app's default preferences.
 * Every server call builds its URL from HOST plus a path, adds uid and appver through
 * withCommonParams, and goes through request, which returns the reply text or null. The callers
 * read one number out of the JSON or return the text as it came.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.melmetro.android.game.yopuzzleLemurs.f.Base64Encoder;
import com.melmetro.android.game.yopuzzleLemurs.f.FileUtils;
import com.melmetro.android.game.yopuzzleLemurs.f.InstallationId;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Builds the server URLs and talks to the server. The constructor keeps the application context
 * and its default preferences in static fields, which the static getters read, so they return
 * null until a UrlUtils has been made once.
 */
public class UrlUtils {

	/**
	 * Every API path is appended to this root.
	 */
	private static final String HOST = "http://www.picture-site.example/";

	private static Context appContext = null;
	private static SharedPreferences prefs = null;

	private Context context;

	public UrlUtils(Context context) {
		// The application context is kept, so the static field holds no Activity after it ends;
		// each new instance replaces the static context and preferences.
		this.context = context.getApplicationContext();
		appContext = this.context;
		prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	/**
	 * Base64 of the UTF-8 bytes; decode gives the text back, or null when s is not Base64 of
	 * UTF-8 text.
	 */
	public static String encode(String s) {
		return Base64Encoder.encode(s.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String s) {
		try {
			byte[] bytes = Base64Encoder.decode(s);
			// newDecoder reports malformed bytes instead of replacing them, so bytes that are not
			// UTF-8 reach the catch and give null.
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Appends the installation id (uid) and the app's version code (appver), so the result
	 * always holds '?' and callers go on with '&'.
	 */
	public static String withCommonParams(Context ctx, String url) {
		int versionCode = 0;
		try {
			// When the package lookup fails, appver is sent as 0.
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		StringBuilder builder = new StringBuilder(url);
		// For example, "a/b" becomes "a/b?uid=ID&appver=12", while "a/b?x=1" gets
		// "&uid=ID&appver=12" instead.
		builder.append(url.indexOf('?') < 0 ? "?" : "&");
		builder.append("uid=");
		builder.append(urlEncode(InstallationId.getInstallationId(ctx)));
		builder.append("&appver=");
		builder.append(versionCode);
		return builder.toString();
	}

	public static String prepareUrl(Context ctx, String url) {
		return withCommonParams(ctx, url);
	}

	public static String buildUrl(Context ctx, String url) {
		return withCommonParams(ctx, url);
	}

	/**
	 * The name GameSettings.setMasterName saved, or null when there is none.
	 */
	public static String getSavedMasterName() {
		if (prefs == null) return null;
		String name = prefs.getString("master_name", null);
		// An empty name is treated as none, and prefs is null until a constructor has run.
		return (name == null || name.length() == 0) ? null : name;
	}

	/**
	 * The installation id, which names this installation to the server.
	 */
	public static String getVipKey() {
		return (appContext == null) ? null : InstallationId.getInstallationId(appContext);
	}

	public void saveVipCheckTime() {
		setLastVipCheckTime(System.currentTimeMillis());
	}

	public void setLastVipCheckTime(long time) {
		// commit writes at once and blocks until done; instance methods can rely on prefs, since
		// the constructor set it.
		prefs.edit().putLong("last_vip_check_time", time).commit();
	}

	public long getLastVipCheckTime() {
		// 0 means no check has been saved; YoPuzzle shows the VIP text only when this is above 0.
		return prefs.getLong("last_vip_check_time", 0);
	}

	/**
	 * The status the server gives for the vip key, or -1 without an answer.
	 */
	public int queryVipStatus() {
		String url = withCommonParams(context, HOST + "api/vip/status") + "&key=" + urlEncode(getVipKey());
		String ret = request(url, null);
		try {
			// A null reply, or one without status, lands in the catch.
			return new JSONObject(ret).getInt("status");
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * The server's reply, {"err":0,"url":...} when a newer version is out, or null.
	 */
	public String queryUpdate(String pkg, String ver) {
		String url = withCommonParams(context, HOST + "api/update") + "&pkg=" + urlEncode(pkg) + "&ver=" + urlEncode(ver);
		return request(url, null);
	}

	/**
	 * Posts the album's totals and the challenge stats; true when the server answers err 0.
	 */
	public boolean submit(String album, int game, int gameMode, int totalScore, int totalTime, String masterName,
			int score, int level, int moveCount, int timeUsed, int hintCount, int bonus) {
		// Only album and name are URL-encoded; the numbers go in as plain digits, and the body
		// makes request send a POST.
		String body = "album=" + urlEncode(album) + "&game=" + game + "&mode=" + gameMode
				+ "&total_score=" + totalScore + "&total_time=" + totalTime + "&name=" + urlEncode(masterName)
				+ "&score=" + score + "&level=" + level + "&moves=" + moveCount + "&time=" + timeUsed
				+ "&hints=" + hintCount + "&bonus=" + bonus;
		String ret = request(withCommonParams(context, HOST + "api/scores/submit"), body);
		try {
			return new JSONObject(ret).getInt("err") == 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The server's reply {"err":...,"msg":...} for the bottle key, or null.
	 */
	public String fetch(String key) {
		String url = withCommonParams(context, HOST + "api/bottle/msg") + "&key=" + urlEncode(key);
		return request(url, null);
	}

	private static String urlEncode(String s) {
		try {
			// A null value is sent as an empty value.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * GET, or POST of the form body when body is not null. Returns the reply text on status 200,
	 * otherwise null.
	 */
	private static String request(String urlString, String body) {
		String result = null;
		try {
			HttpURLConnection conn = (HttpURLConnection)new URL(urlString).openConnection();
			// Each call can block up to 15 seconds to connect and 15 to read, so it belongs off
			// the UI thread.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (body != null) {
				// setDoOutput makes HttpURLConnection send a POST.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes(StandardCharsets.UTF_8));
				os.close();
			}
			// Any status other than 200, and any failure such as a timeout, gives null; the whole
			// reply is read into memory and decoded as UTF-8.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				FileUtils.copyStream(is, bytes);
				is.close();
				result = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
