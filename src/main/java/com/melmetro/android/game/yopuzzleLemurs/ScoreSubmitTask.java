/*
 * Runs on its own thread, started by PuzzleActions.submitScore. It sends the album's totals,
 * challenge figures and player name to the server and answers the callback with code 10 on success
 * or 11 on failure.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.os.Handler;

final class ScoreSubmitTask implements Runnable {
    final PuzzleActions actions;

    private Handler callback;
    private String masterName;
    private boolean cancel;

    ScoreSubmitTask(PuzzleActions actions, String name, Handler h) {
        this.actions = actions;
        masterName = name;
        callback = h;
        cancel = false;
    }


    public void run() {
        boolean success = false;
        UrlUtils network = new UrlUtils(this.actions.context);
        PuzzleInfo album = this.actions.gameContext.album;
        int moveCount, timeUsed, hintCount, score, level, bonus;
        // Every challenge figure stays 0 when the saved game has no customSettings.
        moveCount = timeUsed = hintCount = score = level = bonus = 0;
        ChallengeParams cp = this.actions.gameContext.customSettings;
        if (cp != null) {
            moveCount = cp.moveCount;
            timeUsed = cp.timeUsed;
            hintCount = cp.hintCount;
            score = cp.score;
            level = cp.level;
            bonus = cp.bonus;
        }
        // Up to three attempts: countdown goes 3, 2, 1, and after the third failure it reaches 0
        // and the loop ends.
        int countdown = 3;
        do {
            success = network
                    .submit(album.name, this.actions.gameContext.game,
                            this.actions.gameContext.gameMode,
                            this.actions.gameContext.totalScore,
                            this.actions.gameContext.totalTime, masterName,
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
