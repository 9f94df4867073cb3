package com.melmetro.android.game.yopuzzleLemurs;

import android.view.View;

class RestartClickListener implements View.OnClickListener {

	final PuzzleView game;

	RestartClickListener(PuzzleView game) {
		this.game = game;
	}

	@Override
	public void onClick(View view) {
		// Plays the click sound before fading the picture out.
		game.soundManager.playClick();

		game.fadeOutPicture();
	}
}
