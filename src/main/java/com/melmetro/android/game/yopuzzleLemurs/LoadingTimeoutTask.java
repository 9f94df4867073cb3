package com.melmetro.android.game.yopuzzleLemurs;

class LoadingTimeoutTask implements Runnable {
    final PuzzleView PuzzleView;

    LoadingTimeoutTask(PuzzleView PuzzleView) {
        this.PuzzleView = PuzzleView;
    }

    /**
     * Shows the loading panel only if the picture is still loading when this fires. Passing the
     * current state makes setPictureState display the panel if it is hidden.
     */
    public void run() {
        if (PuzzleView.pictureState == PuzzleView.LOADING)
            PuzzleView.setPictureState(PuzzleView.pictureState);
    }


}
