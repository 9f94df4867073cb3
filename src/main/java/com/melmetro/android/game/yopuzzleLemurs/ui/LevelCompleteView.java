/*
 * Builds and drives the all-done panel shown at the end of a level. showAllDone inflates the
 * layout once and wires the close, rate and more-game buttons to one shared listener. When the
 * result can be submitted, it also shows a flipper whose pages follow the master-name submit flow.
 * showMasterSaved and showMasterSubmit switch those pages later, and need showAllDone to have run
 * first, because rootView is null until then.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzleLemurs.PuzzleActions;
import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.UrlUtils;

public class LevelCompleteView {

	Context			context;
	Handler			handler;

	PuzzleActions	controller;
	View			rootView;

	/**
	 * Child indexes of MasterFlipper, passed to setDisplayedChild, so they must match the order of
	 * its pages in the layout.
	 */
	private final int pageEnterName = 0;
	private final int pageSubmitting = 1;
	private final int pageSaved = 2;
	private final int pageSubmitFailed = 3;

	public LevelCompleteView(Context context, Handler handler, PuzzleActions controller) {
		this.context	= context;
		this.controller	= controller;
		this.handler	= handler;
	}

	private View.OnClickListener clickListener = new MasterNameClickListener(this);

	public View getView() {
		return rootView;
	}

	public void showMasterSaved() {
		ViewFlipper flipper = (ViewFlipper)rootView.findViewById(R.id.MasterFlipper);
		flipper.setDisplayedChild(pageSaved);
	}

	public void showMasterSubmit() {
		ViewFlipper flipper = (ViewFlipper)rootView.findViewById(R.id.MasterFlipper);
		// The failed page also serves as the page to submit from again, so the submit button is
		// made visible here.
		flipper.setDisplayedChild(pageSubmitFailed);  // submit button
		((Button)rootView.findViewById(R.id.BtnSubmit)).setVisibility(View.VISIBLE);
	}

	public void showAllDone(boolean submittable) {
		if (rootView == null) {
			final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(R.layout.level_all_done, null, false);
		}

		rootView.setFocusable(false);
		rootView.setFocusableInTouchMode(false);
		rootView.setClickable(true);

		// set button callback
		final Button btnClose = (Button)rootView.findViewById(R.id.BtnClose);
		// Each button lookup is null-checked, so a layout without that button still shows.
		if (btnClose != null) {
			btnClose.setOnClickListener(clickListener);
		}
		final Button btnRateGame = (Button)rootView.findViewById(R.id.BtnRateGame);
		if (btnRateGame != null) {
			btnRateGame.setOnClickListener(clickListener);
		}
		final Button btnMoreGame = (Button)rootView.findViewById(R.id.BtnMoreGame);
		if (btnMoreGame != null) {
			btnMoreGame.setOnClickListener(clickListener);
		}

		if (submittable) {
			// set submit button callback
			Button btnSubmit = (Button)rootView.findViewById(R.id.BtnSubmit);
			if (btnSubmit != null) {
				btnSubmit.setVisibility(View.VISIBLE);
				btnSubmit.setOnClickListener(clickListener);
			}

			// show the master flipper
			ViewFlipper flipper = (ViewFlipper)rootView.findViewById(R.id.MasterFlipper);
			flipper.setVisibility(View.VISIBLE);
			flipper.setDisplayedChild(pageEnterName);  // enter master name page

			final EditText etMasterName = (EditText)rootView.findViewById(R.id.EnterMasterName);
			final String masterName = UrlUtils.getSavedMasterName();
			// With no saved name the user types one, prefilled from storage. With a saved name,
			// submission starts at once on the submitting page, and handler is passed along to
			// controller.submitScore.
			if (masterName == null) {
				// set default author name for the master
				etMasterName.setText(controller.storage.masterName);
			} else {
				flipper.setDisplayedChild(pageSubmitting);
				controller.submitScore(masterName, handler);
			}
		}
	}

}
