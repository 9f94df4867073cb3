/*
 * Delayed check that shows the loading panel only if the picture is still loading when it runs.
 */
package com.melmetro.android.game.yopuzzleLemurs;

class LoadingTimeoutTask implements Runnable {
    final PuzzleView puzzleView;

    LoadingTimeoutTask(PuzzleView puzzleView) {
        this.puzzleView = puzzleView;
    }

    public void run() {
        if (puzzleView.pictureState == PuzzleView.LOADING)
            puzzleView.setPictureState(puzzleView.pictureState);
    }


}
