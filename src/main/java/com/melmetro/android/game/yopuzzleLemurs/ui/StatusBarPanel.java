/*
 * Provides the in-game status bar. createView inflates it once, keeps it unfocusable and attaches
 * a StatusBarClickListener to its menu button. getView returns null until createView has run, and
 * later calls reuse the same view and rebind the listener.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.melmetro.android.game.yopuzzleLemurs.R;

public class StatusBarPanel {
	
	private View statusBar;
	private View.OnClickListener menuClickListener = new StatusBarClickListener(this);
	Context context;
	Handler handler;

	public StatusBarPanel(Context context, Handler handler ) {
		this.context = context;
		this.handler = handler;
	}

	public View getView(){
		return statusBar;
	}
	
	public void createView(){
		if( statusBar==null ){
			LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			statusBar = inflater.inflate(R.layout.statusbar, null, false);
		}
		statusBar.setFocusable(false);
		ImageButton btnMenu = (ImageButton)statusBar.findViewById(R.id.BtnMenu);
		btnMenu.setOnClickListener(menuClickListener);

	}
}
