package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;
import android.os.Handler;

public class LicenseCallback implements com.google.android.a.a.m {

	/**
	 * Current license state.
	 */
	public int state;
	
	/**
	 * Last code passed to this callback.
	 */
	public int errorCode;
	
	/**
	 * Persistent storage for the last successful verification time and the
	 * number of failed checks since then, kept across process restarts.
	 */
	private com.melmetro.android.game.yopuzzleLemurs.f.LicenseStore store;
	
	/**
	 * UI handler to which messages are posted.
	 */
	private final Handler hRef;
    
	/**
	 * Creates the callback and loads the persistent license store.
	 *
	 * @param ctxt Context used to open the license store.
	 * @param h UI handler used for all messages back to the application.
	 */
    public LicenseCallback(Context ctxt, Handler h) {
        state = 0;     // defaults
        errorCode = 0;
        store = new com.melmetro.android.game.yopuzzleLemurs.f.LicenseStore(ctxt);     // saved values
        hRef = h;
    }
    
    @Override
    public void a(int reason) {
        // Records now as the last successful verification and resets the failed-check count to 0.
        errorCode = reason;
        state = 0;
        // Record the last successful validation and reset the failure count.
        store.setLastVerified(System.currentTimeMillis());
        store.setStartupCount(0);
        store.save();
    }
    
    @Override
    public void b(int reason) {
        // Each call counts one more failed check and saves it at once, so the count survives
        // restarts.
        errorCode = reason;
        state = 2;
        long verified = store.getLastVerified();        // last time verified
        int start = store.getStartupCount();            // failed checks so far
        ++start;
        store.setStartupCount(start);
        store.save();           // catch increments to startup
        // If never verified, message 16 is sent after more than 3 failed checks, i.e. from the
        // fourth on.
        if (verified <= 0) {         // app never verified
            if (start > 3) {
                hRef.sendEmptyMessage(16);
            }
        } else if ((start > 20) ||
                (System.currentTimeMillis() - verified > 
                    (2 * 24 * 60 * 60 * 1000))) {       // max offline check (2 days)
            state = 1;
            hRef.sendEmptyMessage(17);
        }
    }
    
    @Override
    public void c(int errorCode) {
        // Always sets state 3 and sends message 16 immediately.
        this.errorCode = errorCode;
        this.state = 3;
        hRef.sendEmptyMessage(16);
    }
}
