/*
 * Makes centred TextViews styled with TitleText for the setup screen's text switchers.
 * GameSetupPanel shares one instance between the game title and mode title switchers, and each
 * switcher asks it for its own views.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melmetro.android.game.yopuzzleLemurs.R;

class TitleViewFactory implements ViewSwitcher.ViewFactory{
	final GameSetupPanel panel;
	final Context context;
	
	TitleViewFactory(GameSetupPanel panel, Context context){
		this.panel = panel;
		this.context = context;
	}
	
	public View makeView() {
        // Create a new TextView.
        TextView t = new TextView(this.context);
        t.setTextAppearance(context, R.style.TitleText);
        t.setGravity(Gravity.CENTER);
        return t;
    }

}
