/*
 * Runs on the thread that created it and turns integer message codes into actions on the owning
 * PuzzleView. Some codes report results: picture loading (0, 1, 2, 8), saving a favorite (4, 5),
 * wallpaper (6, 7), score submission (10, 11) and server messages (12, 13). The others are
 * commands that change panels, start a save, or pass a code on to the parent handler. Many cases
 * read or write the view's pictureState and viewState directly, so the order of those writes
 * matters as much as the calls do. Unknown codes are ignored.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class GameEventHandler extends Handler {

    /**
     * View whose board, panels, actions and state fields the cases read or change.
     */
    final PuzzleView game;

    /**
     * Toast text built by codes 4 and 5; each of those codes overwrites it.
     */
    String statusText = null;

    GameEventHandler(PuzzleView game) {
        super();
        this.game = game;
    }

    public void handleMessage(Message msg) {
        Resources res = null;
        int t = 0;
        switch (msg.what) {
            case -1:
                game.handleBack();
                break;
            case 0:
                // An empty album keeps its no-picture panel (code 8 comes first).
                if (game.pictureState == PuzzleView.NO_PICTURE)
                    break;
                // After a failure, the loading panel is shown at once in place of the error
                // message.
                if (game.pictureState == PuzzleView.FAILED) {
                    game.setPictureState(PuzzleView.LOADING);
                } else {
                    // IDLE first hides the loading panel. pictureState is then set to LOADING
                    // without showing anything, and showLoadingTask shows the panel only if
                    // loading is still running 350 ms later. Because the panel is hidden,
                    // setPictureState does not take its early return then, and a picture that
                    // arrives sooner (code 1 sets IDLE) never flashes the panel.
                    game.setPictureState(PuzzleView.IDLE);
                    game.pictureState = PuzzleView.LOADING;
                    game.eventHandler.postDelayed(game.showLoadingTask,
                            350);
                }
                break;
            case 1:
                // Setting IDLE before the bitmap also turns a pending showLoadingTask into a
                // no-op; resumeGame then resets the board and starts the level.
                game.setPictureState(PuzzleView.IDLE);
                game.gameView.setBitmap((Bitmap) msg.obj);
                game.resumeGame();
                break;
            case 2:
                game.setPictureState(PuzzleView.FAILED);
                break;
            case 4:
                // Code 17 hides the Next button before saving; codes 4 to 7 make it visible again.
                game.resultPanel.setNextVisible(true);
                // obj is the saved file path from saveToFavorites, which ends up after the success
                // text.
                statusText = (String) msg.obj;
                res = game.context.getResources();
                statusText = res.getString(R.string.save_sd_success)
                        + statusText;
                Toast.makeText(game.context, statusText, Toast.LENGTH_LONG)
                        .show();
                break;
            case 5:
                game.resultPanel.setNextVisible(true);
                statusText = game.context.getResources().getString(R.string.save_sd_failed);
                Toast.makeText(game.context, statusText, Toast.LENGTH_LONG)
                        .show();
                break;
            case 6:
                game.resultPanel.setNextVisible(true);
                Toast.makeText(game.context, R.string.wallpaper_success,
                        Toast.LENGTH_SHORT).show();
                break;
            case 7:
                game.resultPanel.setNextVisible(true);
                Toast.makeText(game.context, R.string.wallpaper_failed,
                        Toast.LENGTH_SHORT).show();
                break;
            case 8:
                game.pictureState = PuzzleView.NO_PICTURE;
                game.setPictureState(PuzzleView.NO_PICTURE);
                break;
            case 10:
                game.nextLevelPanel
                        .showMasterSaved();
                break;
            case 11:
                game.nextLevelPanel
                        .showMasterSubmit();
                break;
            case 12:
                game.bottlePanel.showMessage((String) msg.obj);
                break;
            case 13:
                Toast.makeText(game.context, R.string.dlg_dbottle_msg_failed,
                        Toast.LENGTH_SHORT).show();
                break;
            case 14:
                game.hideMainPanel(true);
                game.showRestartDialog();
                break;
            case 15:
                game.completeLevel();
                break;
            case 16:
                game.hideMainPanel(true);
                game.loadPicture();
                break;
            case 17:
                game.resultPanel.setNextVisible(false);
                // Runs synchronously on this handler's thread and answers with code 4 or 5 on this
                // same handler.
                game.actions.saveToFavorites(
                        game.gameView.getBitmap(),
                        game.eventHandler);
                break;
            case 18:
                game.showWallpaperDialog();
                break;
            case 19:
                // Toggles the menu: it opens unless it is already open.
                game.showPauseMenu(game.viewState != PuzzleView.PAUSE_MENU);
                break;
            case 20:
                // Passed on as code 3 to the parent handler; case 25 passes on code 7 the same
                // way.
                game.mainHandler.sendMessage(game.mainHandler
                        .obtainMessage(3));
                break;
            case 21:
                game.viewState = PuzzleView.PLAYING;
                game.fadeInPicture();
                break;
            case 22:
                game.hideMainPanel(false);
                game.gameView.toggleEdgeHint();
                game.viewState = PuzzleView.PLAYING;
                break;
            case 24:
                game.showResult();
                break;
            case 25:
                game.mainHandler.sendMessage(game.mainHandler
                        .obtainMessage(7));
                break;
            case 26:
                // Cycles the background through 0, 1 and 2: from 2, t becomes 3 and wraps to 0.
                t = game.gameContext.background;
                t++;
                if (t >= 3)
                    t = 0;
                game.gameContext.background = t;
                game.gameView.drawBackground(t);
                break;
            case 27:
                // With pendingExit set, a later touch in FINISHED toggles this result panel
                // instead of the level-complete panel; resumeGame clears the flag.
                game.pendingExit = true;
                game.showResultPanel(true);
                break;
            case 28:
                game.hideMainPanel(false);
                game.gameView.showOverlay();
                game.viewState = PuzzleView.PLAYING;
                break;
            default:
                break;
        }
    }
}
