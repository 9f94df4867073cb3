/*
 * A Dialog whose back key first calls the listener set by setClickListener with which 1, then
 * dismisses the dialog and reports the key as handled.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class CustomDialog extends Dialog {

    DialogInterface.OnClickListener buttonListener;
    
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
    
    public void setClickListener(DialogInterface.OnClickListener listener) {
        buttonListener = listener;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no listener set, back still dismisses the dialog.
            if (buttonListener != null) {
                buttonListener.onClick(this, 1);
            }
            dismiss();
        }
        
        // Other keys, such as the volume keys, keep their usual handling.
        return (keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event);
            
    }

}
