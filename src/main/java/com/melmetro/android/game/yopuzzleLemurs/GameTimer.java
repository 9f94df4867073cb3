package com.melmetro.android.game.yopuzzleLemurs;

class GameTimer implements Runnable {

	final PuzzleView game;

	GameTimer(PuzzleView game) {
		this.game = game;
	}

	@Override
	public void run() {
		// Ticks only while PLAYING. In mode 0, reaching the level time returns before reposting,
		// so the timer stops.
		if (game.viewState == PuzzleView.PLAYING) {
            game.gameView.set_game_time(game.getGameTime());

			game.elapsedSeconds++;
			if (game.gameMode == 0 && game.elapsedSeconds >= game.gameContext.levelTime) {
				game.showLosePanel();
				return;
			}
		}

		game.eventHandler.postDelayed(game.delayedTask, 1000);
	}
}
