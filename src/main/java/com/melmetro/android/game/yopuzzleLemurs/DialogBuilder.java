/*
 * Collects dialog settings through chained setters, then createDialog inflates the confirm_dialog
 * layout into a CustomDialog and applies them. Values are read only at creation, so every setter
 * must run before create or createDialog; later changes reach only dialogs built afterwards. The
 * close, positive and negative buttons are tagged 1, 2 and 3 and share one
 * DialogButtonClickListener bound to this builder and the new dialog; the listener set here also
 * goes to the dialog for its back key.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogBuilder {
    Context context;
    private String title;
    private String message;
    private View customView;
    /**
     * A null text hides the matching button when the dialog is built.
     */
    private String positiveText;
    private String negativeText;
    /**
     * Applied through the dialog's setCancelable at creation; false unless changed.
     */
    private boolean cancelable = false;
    private Button moreGamesButton = null;
    /**
     * When false the close button is set to GONE, so it takes no space.
     */
    private boolean closeButtonVisible = false;
    /**
     * Handed to the dialog, which calls it with which 1 when back is pressed.
     */
    private DialogInterface.OnClickListener listener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }
    
    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public DialogBuilder setPositiveButton(int textId) {
        positiveText = (String) context.getText(textId);
        return this;
    }

    public DialogBuilder setPositiveText(String text) {
        positiveText = text;
        return this;
    }

    public DialogBuilder setNegativeButton(int textId) {
        negativeText = (String) context.getText(textId);
        return this;
    }

    public DialogBuilder setNegativeText(String text) {
        negativeText = text;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void setButtonListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButtonVisible = visible;
    }

    /**
     * Same as createDialog(false), so the more-games button is hidden.
     */
    public CustomDialog create() {
        return createDialog(false);
    }
    
    public CustomDialog createDialog(boolean showMoreGames) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
        View layout = inflater.inflate(R.layout.confirm_dialog, null);
        // Full width, with height sized to the content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(layout, params);

        TextView titleView = (TextView)layout.findViewById(R.id.tv_title);
        titleView.setText(title);
        
        // One listener instance serves the close, positive and negative buttons, which differ only
        // in their tags.
        DialogButtonClickListener buttonListener = new DialogButtonClickListener(this, dialog);
        
        // Button tags: 1 close, 2 positive, 3 negative
        ImageButton closeBtn = (ImageButton)layout.findViewById(R.id.btn_close);
        // The close button is checked for null before use; the positive, negative and more-games
        // buttons are used without that check.
        if (closeBtn != null) {
            if (closeButtonVisible) {
                closeBtn.setTag(1);
                closeBtn.setOnClickListener(buttonListener);
                closeBtn.setVisibility(View.VISIBLE);
            } else {
                closeBtn.setVisibility(View.GONE);
            }
        }
        
        Button positiveBtn = (Button) layout.findViewById(R.id.positiveButton);
        if (positiveText != null) {
            positiveBtn.setText(positiveText);
            positiveBtn.setTag(2);
            positiveBtn.setOnClickListener(buttonListener);
        } else {
            positiveBtn.setVisibility(View.GONE);
        }
        
        Button negativeBtn = (Button) layout.findViewById(R.id.negativeButton);
        if (negativeText != null) {
            negativeBtn.setText(negativeText);
            negativeBtn.setTag(3);
            negativeBtn.setOnClickListener(buttonListener);
        } else {
            negativeBtn.setVisibility(View.GONE);
        }
        
         // The more-games button always gets its listener; showMoreGames only decides whether it
         // is visible.
         moreGamesButton = (Button) layout.findViewById(R.id.moreGamesButton);
        moreGamesButton.setOnClickListener(new MoreGamesClickListener(this, dialog));
        
        moreGamesButton.setVisibility(showMoreGames ? View.VISIBLE : View.GONE);

        // A message wins: when both are set, the custom view is ignored. With only a custom view,
        // the content area is cleared and holds just that view; with neither, the layout's own
        // content stays.
        if (message != null) {
            TextView textView = (TextView) layout.findViewById(R.id.confirm_dlg_message);
            textView.setText(message);
        } else if (customView != null) {
            ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
            ((LinearLayout) layout.findViewById(R.id.content)).addView(customView);
        }
        
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // Null is accepted, in which case the back key only dismisses.
        dialog.setClickListener(listener);
        return dialog;
    }

}
