package com.melmetro.android.game.yopuzzleLemurs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class CustomDialog extends Dialog {

    DialogInterface.OnClickListener cancelListener;
    
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
    
    public void setClickListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelListener != null) {
                cancelListener.onClick(this, 1);
            }
            dismiss();
        }
        
        // Other keys, such as the volume keys, keep their usual handling.
        return (keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event);
            
    }

}
