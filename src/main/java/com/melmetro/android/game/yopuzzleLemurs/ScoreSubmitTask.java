package com.melmetro.android.game.yopuzzleLemurs;

import android.os.Handler;

/**
 * Uploads the album totals and the last challenge stats. Posts 10 on success, or 11 once every
 * attempt has failed.
 */
final class ScoreSubmitTask implements Runnable {
    final PuzzleActions PuzzleActions;

    private Handler callback;
    private String masterKey;
    private boolean cancel;

    ScoreSubmitTask(PuzzleActions PuzzleActions, String name, Handler h) {
        this.PuzzleActions = PuzzleActions;
        masterKey = name;
        callback = h;
        cancel = false;
    }


    public void run() {
        boolean success = false;
        UrlUtils network = new UrlUtils(this.PuzzleActions.context);
        PuzzleInfo album = this.PuzzleActions.gameContext.album;
        int moveCount, timeUsed, hintCount, score, level, bonus;
        moveCount = timeUsed = hintCount = score = level = bonus = 0;
        ChallengeParams cp = this.PuzzleActions.gameContext.customSettings;
        // Without custom challenge settings, all per-challenge stats are sent as 0.
        if (cp != null) {
            moveCount = cp.moveCount;
            timeUsed = cp.timeUsed;
            hintCount = cp.hintCount;
            score = cp.score;
            level = cp.level;
            bonus = cp.bonus;
        }
        // Makes at most 3 submit attempts, back to back.
        int countdown = 3;
        do {
            success = network
                    .submit(album.name, this.PuzzleActions.gameContext.game,
                            this.PuzzleActions.gameContext.gameMode,
                            this.PuzzleActions.gameContext.totalScore,
                            this.PuzzleActions.gameContext.totalTime, masterKey,
                            score, level, moveCount, timeUsed, hintCount, bonus);
            if (success)
                break;
            countdown--;
        } while (countdown > 0);
        // send to message handler
        if (!cancel) {
            if (success)
                callback.sendEmptyMessage(10);
            else
                callback.sendEmptyMessage(11);
        }
    }


}
