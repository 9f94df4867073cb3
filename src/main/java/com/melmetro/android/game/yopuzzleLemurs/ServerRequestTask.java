/*
 * Runs on its own thread, started by PuzzleActions.requestFromServer. It fetches a message for the
 * given key and answers the callback with code 12 (arg1 = err, obj = text), or with code 13 when
 * no usable reply arrives.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

final class ServerRequestTask implements Runnable {
    final PuzzleActions actions;

    private Handler callback;
    private String requestKey;

    ServerRequestTask(PuzzleActions actions, String key, Handler h) {
        this.actions = actions;
        requestKey = key;
        callback = h;
    }

    public void run() {
        UrlUtils network = new UrlUtils(this.actions.context);
        int count = 0;
        Message m = null;
        // Up to four fetches (count 0 to 3); the first usable reply breaks out, and any failure
        // simply moves on to the next try.
        do {
            String retstr = network.fetch(requestKey);
            // parse result
            if (retstr != null && retstr.length() > 4) {
                try {
                    JSONObject result = new JSONObject(retstr);
                    // A missing "err" or "msg" key or malformed JSON throws JSONException, which
                    // is caught and counts as a failed attempt.
                    int err = result.getInt("err");
                    String msg = null;
                    try {
                        // The text is turned into bytes with the platform charset and decoded
                        // again as UTF-8.
                        msg = new String(result.getString("msg").getBytes(),
                                "utf-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    // A reply counts as usable only if err is 0 or more and the text exists.
                    if (err >= 0 && msg != null) {
                        m = new Message();
                        m.what = 12;
                        m.arg1 = err;
                        m.obj = msg;
                        break; // ok
                    }
                } catch (JSONException ex) {
                    // continue;
                }
            }
            count++;
        } while (count < 4);
        // send message
        if (m != null)
            callback.sendMessage(m);
        else
            callback.sendEmptyMessage(13);
    }

}
