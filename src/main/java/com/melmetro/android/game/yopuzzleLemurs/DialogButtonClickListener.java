/*
 * Passes a click on a dialog button to the dialog's own button listener, along with the index
 * tagged on the button, and then always closes the dialog.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.view.View;

class DialogButtonClickListener implements View.OnClickListener {
final DialogBuilder builder;
final CustomDialog dialog;
DialogButtonClickListener(DialogBuilder builder, CustomDialog dialog) {
this.builder = builder;
this.dialog = dialog;
}

public void onClick(View v) {
// The tag must be the Integer set in createDialog, or unboxing fails. The listener runs before the
// dialog is dismissed.
int which = (Integer)v.getTag();

// With no listener set, the click only dismisses the dialog.
if (dialog.buttonListener != null) {
dialog.buttonListener.onClick(dialog, which);
}
dialog.dismiss();
}
}
