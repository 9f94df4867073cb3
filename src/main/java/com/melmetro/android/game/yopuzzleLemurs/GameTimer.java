package com.melmetro.android.game.yopuzzleLemurs;

class GameTimer implements Runnable {

	final PuzzleView game;

	GameTimer(PuzzleView game) {
		this.game = game;
	}

	@Override
	public void run() {
		// Ticks only while viewState is 1. In mode 0, reaching the trial limit returns before
		// reposting, so the timer stops.
		if (game.viewState == 1) {
            game.gameView.set_game_time(game.getGameTime());

			game.elapsedSeconds++;
			if (game.gameMode == 0 && game.elapsedSeconds >= game.gameContext.levelTime) {
				game.showMenuPanel();
				return;
			}
		}

		game.eventHandler.postDelayed(game.delayedTask, 1000);
	}
}
