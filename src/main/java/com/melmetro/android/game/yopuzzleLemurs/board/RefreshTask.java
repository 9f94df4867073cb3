package com.melmetro.android.game.yopuzzleLemurs.board;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final PuzzleView view;
    RefreshTask(PuzzleView puzzleView) { view = puzzleView; }

    // drive frame refresh for any and all animation
    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Elapsed time is wall-clock milliseconds since the previous tick, so animations advance
        // by real time even when ticks arrive late.
        long elapsed = now - view.lastFrameTime;

        // advance the particle system
        int particlesChanged = view.burst.advance(elapsed);

        // advance the piece overlay animation
        int piecesChanged = view.overlay.advance(elapsed);

        // compensate for jumps in the clock time by scaling frame advancement to actual elapsed time
        view.lastFrameTime = now;

        // update screen if anything's moving
        if ((particlesChanged + piecesChanged) > 0)
            view.postInvalidate();
    }
}
