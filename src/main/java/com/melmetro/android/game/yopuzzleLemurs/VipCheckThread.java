/*
 * Runs two network checks off the main thread and reports them as empty messages to a handler: an
 * update check when isNewDaySinceLastPlay holds, then a VIP check. Codes are 9 (update link stored
 * with setCurrentKey), 14 (VIP) and 15 (not VIP). cancel only stops steps not yet started and
 * messages not yet sent.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks for an app update and for the user's VIP status in the background
 * and reports the results to the handler.
 */

public class VipCheckThread extends Thread {
    private Context context;
    private Handler handler;
    private boolean cancelled;
    private GameSettings callback;
    VipCheckThread(Context context, Handler handler, GameSettings callback) {
        this.context = context;
        this.handler = handler;
        this.callback = callback;
        this.cancelled = false;
    }
    
    public void cancel() {
        cancelled = true;
    }
    
    /**
     * Every report passes through here, so nothing reaches the handler once cancel has been seen.
     */
    private void sendMessage(int what) {
        if (!cancelled) {
            handler.sendEmptyMessage(what);
        }
    }
    
    @Override
    public void run() {
        Looper.prepare();
        UrlUtils utils = new UrlUtils(context);
        
        if (!cancelled) {
            checkUpdate(utils);
        }
        
        if (!cancelled) {
            checkVipStatus(utils);
        }
    }
    
    private void checkVipStatus(UrlUtils utils) {

        // Without a stored VIP key no query is made and the user is reported as not VIP.
        if (UrlUtils.getVipKey() == null) {
            // Not vip
            sendMessage(15);
            return;
        }
        
        int status = utils.queryVipStatus();
        
        // 0 and 4 count as VIP and save the check time; 1, 2, 3 and 999 reset it to 0 and report
        // not VIP; other values except -1 send nothing.
        switch(status) {
        case 0:
        case 4:
            // Is vip
            utils.saveVipCheckTime();
            sendMessage(14);
            break;
            
            
        case 1:
        case 2:
        case 3:
        case 999:
            // Not vip
            utils.setLastVipCheckTime(0L);
            sendMessage(15);
            break;
            
            
        case -1:
            // Status unknown
            long lastTime = utils.getLastVipCheckTime();
            long duration = System.currentTimeMillis() - lastTime;
            // The limit is 259,200,000 ms. A check two days ago gives 172,800,000, still VIP; a
            // stored 0 or a future time falls outside and reports not VIP.
            if (duration > 0 && duration <= 72*60*60*1000) {
                // valid time that is less than three days
                // consider the user as vip
                sendMessage(14);
            } else {
                // No last check time is saved or the saved time is 3 days old
                utils.setLastVipCheckTime(0L);
                sendMessage(15);
            }
            break;

        default:
            break;
        }
    }

    private void checkUpdate(UrlUtils utils) {
        if (callback.isNewDaySinceLastPlay()) {
            String pkg = context.getPackageName();
            String ver;
            try {
                ver = String.valueOf(context.getPackageManager().getPackageInfo(pkg, 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return;
            }
            String ret = utils.queryUpdate(pkg, ver);
            // Null replies and replies of four characters or fewer are skipped; a reply without
            // err or url throws JSONException, which is only logged.
            if (ret != null  && ret.length() > 4) {
                try {
                    JSONObject o = new JSONObject(ret);
                    int err = o.getInt("err");
                    String url = o.getString("url");
                    if (err == 0) {
                        callback.setCurrentKey(url);
                        sendMessage(9);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
