/*
 * Holds the in-game menu view and routes its buttons to the game's handler. initView() inflates
 * the game_menu layout once and gives every button it finds one shared MenuClickListener, which
 * turns a press into a handler message. Buttons missing from the layout are skipped by the null
 * checks. getMenuView() and the visibility setters depend on initView() having run first, because
 * before that menuView is null.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.melmetro.android.game.yopuzzleLemurs.R;

public class GameMenu {

	private View menuView;

	/**
	 * One listener serves every button and tells them apart by view id.
	 */
	private View.OnClickListener clickListener = new MenuClickListener(this);

	Context context;
	Handler handler;

	public View getMenuView() {
		return menuView;
	}

	public void hideSelectImage(boolean hidden) {

		ImageButton b = (ImageButton) menuView.findViewById(R.id.BtnSelectImage);
		if (b != null) {
			b.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the button keeps its space in the layout.
	 */
	public void setRearrangeVisible(boolean yes) {

		ImageButton b = (ImageButton) menuView.findViewById(R.id.BtnRearrange);
		if (b != null) {
			b.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setShowEdgeVisible(boolean yes) {

		ImageButton b = (ImageButton) menuView.findViewById(R.id.BtnShowEdge);
		if (b != null) {
			b.setVisibility(yes ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public GameMenu(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Inflates only on the first call; later calls rebind the listeners on the same view.
	 */
	public void initView() {

		if (menuView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			menuView = inflater.inflate(R.layout.game_menu, null, false);
		}
		// A clickable view consumes its own touch events, so taps on the menu's background are
		// handled by the menu.
		menuView.setClickable(true);

		ImageButton b = (ImageButton) menuView.findViewById(R.id.BtnRestart);
		if (b != null) {
			b.setOnClickListener(clickListener);
		}

		b = (ImageButton) menuView.findViewById(R.id.BtnMoreGame);
		if (b != null) {
			b.setOnClickListener(clickListener);
		}

		b = (ImageButton) menuView.findViewById(R.id.BtnMainMenu);
		if (b != null) {
			b.setOnClickListener(clickListener);
		}

		b = (ImageButton) menuView.findViewById(R.id.BtnPreview);
		if (b != null) {
			b.setOnClickListener(clickListener);
		}

		b = (ImageButton) menuView.findViewById(R.id.BtnRearrange);
		if (b != null) {
			b.setOnClickListener(clickListener);
		}

		b = (ImageButton) menuView.findViewById(R.id.BtnSelectImage);
		if (b != null) {
			b.setOnClickListener(clickListener);
		}

		b = (ImageButton) menuView.findViewById(R.id.BtnBackground);
		if (b != null) {
			b.setOnClickListener(clickListener);
		}

		b = (ImageButton) menuView.findViewById(R.id.BtnShowEdge);
		if (b != null) {
			b.setOnClickListener(clickListener);
		}
	}

}
