/*
 * Lazily inflates the lose panel and binds its retry and main-menu buttons to a
 * LevelLoseClickListener. getView returns null until showLoseView has run once.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.melmetro.android.game.yopuzzleLemurs.R;

public class LevelLoseView {

	Context			context;
	Handler			handler;
	private View	rootView;

	public LevelLoseView(Context context, Handler handler) {

		this.context	= context;
		this.handler	= handler;
	}

	/**
	 * Field initialisers run before the constructor body, so the listener exists before any show
	 * call.
	 */
	private View.OnClickListener clickListener = new LevelLoseClickListener(this);

	public View getView() {
		return rootView;
	}

	public void showLoseView() {
		if (rootView == null) {
			final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(R.layout.level_lose, null, false);
		}

		// The panel is not focusable but is clickable, so it takes the taps instead of letting
		// them fall through to views beneath it.
		rootView.setFocusable(false);
		rootView.setFocusableInTouchMode(false);
		rootView.setClickable(true);

		// set button callback
		((Button)rootView.findViewById(R.id.BtnRetry)).   setOnClickListener(clickListener);
		((Button)rootView.findViewById(R.id.BtnMainMenu)).setOnClickListener(clickListener);
	}

}
