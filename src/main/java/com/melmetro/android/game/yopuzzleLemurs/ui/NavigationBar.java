/*
 * Inflates the navigation bar once in the constructor and binds its close, settings, info and
 * refresh buttons to one NavigationClickListener, which forwards taps to handler. show, hide and
 * setRefreshVisible change visibility afterwards.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.melmetro.android.game.yopuzzleLemurs.R;

public class NavigationBar {

	final Context	context;
	final Handler	handler;
	private final View	barView;

	public NavigationBar(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		barView = inflater.inflate(R.layout.navigation_bar, null, false);

		// clickListener is a field initialiser, so it is already set when this body runs, even
		// though it is declared below.
		if (barView != null) {
			ImageButton button = (ImageButton)barView.findViewById(R.id.btn_close);
			// A button missing from the layout is skipped rather than causing a failure.
			if (button != null) {
				button.setOnClickListener(clickListener);
			}
			button = (ImageButton)barView.findViewById(R.id.btn_setting);
			if (button != null) {
				button.setOnClickListener(clickListener);
			}
			button = (ImageButton)barView.findViewById(R.id.btn_info);
			if (button != null) {
				button.setOnClickListener(clickListener);
			}
			button = (ImageButton)barView.findViewById(R.id.btn_refresh);
			if (button != null) {
				button.setOnClickListener(clickListener);
			}
		}	
	}

	private View.OnClickListener clickListener = new NavigationClickListener(this);

	public View getView() {
		return barView;
	}

	public void setRefreshVisible(boolean show) {
		ImageButton button = (ImageButton)barView.findViewById(R.id.btn_refresh);
		if (button != null) {
			// GONE rather than INVISIBLE, so the hidden button takes no space in the bar.
			button.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void hide() {
		barView.setVisibility(View.GONE);
	}

	public void show() {
		barView.setVisibility(View.VISIBLE);
	}

}
