/*
 * Handles the score-entry panel. The more-game, rate and close buttons post messages 20, 25 and
 * 27. Submit checks the typed name before handing it to the controller, and every click plays the
 * click sound.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.SoundManager;

class MasterNameClickListener implements View.OnClickListener {

	final LevelCompleteView panel;

	MasterNameClickListener(LevelCompleteView panel) {
		this.panel = panel;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.BtnMoreGame:
			panel.handler.sendEmptyMessage(20);
			break;
		case R.id.BtnRateGame:
			panel.handler.sendEmptyMessage(25);
			break;
		case R.id.BtnSubmit:
			String name = ((EditText)panel.rootView.findViewById(R.id.EnterMasterName)).getText().toString();
			if( name!=null ){
				name = name.trim();
			}
			// The name is trimmed first, so "  ab " becomes "ab", has length 2, and gets the
			// invalid-name toast; names of 3 to 30 characters pass.
			if( name==null || name.length()==0 ){
				Toast.makeText(panel.context, R.string.text_no_name, Toast.LENGTH_SHORT).show();
			} else if( name.length()<3 || name.length()>30 ){
				Toast.makeText(panel.context, R.string.text_invalid_name, Toast.LENGTH_SHORT).show();
			} else {
				((ViewFlipper)panel.rootView.findViewById(R.id.MasterFlipper)).setDisplayedChild(1);
				// Hiding the submit button after flipping to child 1 blocks a second submission.
				view.setVisibility(View.GONE);
				panel.controller.submitScore(name, panel.handler);
			}
			break;
		case R.id.BtnClose:
			panel.handler.sendEmptyMessage(27);
			break;
		default:
			break;
		}
		SoundManager.getInstance(panel.context).playClick();
	}
	

}
