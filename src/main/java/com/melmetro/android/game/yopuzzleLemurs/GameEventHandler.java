package com.melmetro.android.game.yopuzzleLemurs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Bound to the thread that builds PuzzleView. Background tasks post codes 10-13 here, so their UI
 * work runs on that thread.
 */
class GameEventHandler extends Handler {

    final PuzzleView PuzzleView;

    String statusText = null;

    GameEventHandler(PuzzleView PuzzleView) {
        super();
        this.PuzzleView = PuzzleView;
    }

    public void handleMessage(Message msg) {
        Resources res = null;
        int t = 0;
        switch (msg.what) {
            case -1:
                PuzzleView.handleBack();
                break;
            case 0:
                // An empty album keeps its no-picture panel (code 8 comes first).
                if (PuzzleView.pictureState == PuzzleView.NO_PICTURE)
                    break;
                // A reload after a failure shows the loading panel at once.
                if (PuzzleView.pictureState == PuzzleView.FAILED) {
                    PuzzleView.setPictureState(PuzzleView.LOADING);
                } else {
                    // Otherwise the panel is hidden and the state is marked LOADING without
                    // showing it. The loading panel appears only if loading lasts past 350 ms.
                    PuzzleView.setPictureState(PuzzleView.IDLE);
                    PuzzleView.pictureState = PuzzleView.LOADING;
                    PuzzleView.eventHandler.postDelayed(PuzzleView.showLoadingTask,
                            350);
                }
                break;
            case 1:
                // obj must be the loaded Bitmap.
                PuzzleView.setPictureState(PuzzleView.IDLE);
                PuzzleView.gameView.setBitmap((Bitmap) msg.obj);
                PuzzleView.resumeGame();
                break;
            case 2:
                PuzzleView.setPictureState(PuzzleView.FAILED);
                break;
            case 4:
                // Codes 4-7 re-enable the Next button that code 17 hid while saving.
                PuzzleView.resultPanel.setNextVisible(true);
                // obj is the saved file path, appended after the success text.
                statusText = (String) msg.obj;
                res = PuzzleView.context.getResources();
                statusText = res.getString(R.string.save_sd_success)
                        + statusText;
                Toast.makeText(PuzzleView.context, statusText, Toast.LENGTH_LONG)
                        .show();
                break;
            case 5:
                PuzzleView.resultPanel.setNextVisible(true);
                statusText = PuzzleView.context.getResources().getString(R.string.save_sd_failed);
                Toast.makeText(PuzzleView.context, statusText, Toast.LENGTH_LONG)
                        .show();
                break;
            case 6:
                PuzzleView.resultPanel.setNextVisible(true);
                Toast.makeText(PuzzleView.context, R.string.wallpaper_success,
                        Toast.LENGTH_SHORT).show();
                break;
            case 7:
                PuzzleView.resultPanel.setNextVisible(true);
                Toast.makeText(PuzzleView.context, R.string.wallpaper_failed,
                        Toast.LENGTH_SHORT).show();
                break;
            case 8:
                PuzzleView.pictureState = PuzzleView.NO_PICTURE;
                PuzzleView.setPictureState(PuzzleView.NO_PICTURE);
                break;
            case 10:
                // 10 and 11 come from ScoreSubmitTask.
                PuzzleView.nextLevelPanel
                        .showMasterSaved();
                break;
            case 11:
                PuzzleView.nextLevelPanel
                        .showMasterSubmit();
                break;
            case 12:
                // 12 and 13 come from ServerRequestTask. obj is the server's message text.
                PuzzleView.wallpaperPanel.showMessage((String) msg.obj);
                break;
            case 13:
                Toast.makeText(PuzzleView.context, R.string.dlg_dbottle_msg_failed,
                        Toast.LENGTH_SHORT).show();
                break;
            case 14:
                PuzzleView.hideMainPanel(true);
                PuzzleView.showRestartDialog();
                break;
            case 15:
                PuzzleView.completeLevel();
                break;
            case 16:
                PuzzleView.hideMainPanel(true);
                PuzzleView.loadPicture();
                break;
            case 17:
                // Stays hidden until saveToFavorites posts 4 or 5.
                PuzzleView.resultPanel.setNextVisible(false);
                PuzzleView.actions.saveToFavorites(
                        PuzzleView.gameView.getBitmap(),
                        PuzzleView.eventHandler);
                break;
            case 18:
                PuzzleView.showWallpaperDialog();
                break;
            case 19:
                // Opens the menu, or closes it if it is already open.
                PuzzleView.showPauseMenu(PuzzleView.viewState != PuzzleView.PAUSE_MENU);
                break;
            case 20:
                // Codes 20 and 25 are forwarded to the parent handler as codes 3 and 7.
                PuzzleView.mainHandler.sendMessage(PuzzleView.mainHandler
                        .obtainMessage(3));
                break;
            case 21:
                PuzzleView.viewState = PuzzleView.PLAYING;
                PuzzleView.fadeInPicture();
                break;
            case 22:
                PuzzleView.hideMainPanel(false);
                PuzzleView.gameView.onPrepare();
                PuzzleView.viewState = PuzzleView.PLAYING;
                break;
            case 24:
                PuzzleView.showResult();
                break;
            case 25:
                PuzzleView.mainHandler.sendMessage(PuzzleView.mainHandler
                        .obtainMessage(7));
                break;
            case 26:
                // Cycles the background 0 → 1 → 2 → 0.
                t = PuzzleView.gameContext.background;
                t++;
                if (t >= 3)
                    t = 0;
                PuzzleView.gameContext.background = t;
                PuzzleView.gameView.drawBackground(t);
                break;
            case 27:
                // Set first, so a later touch in FINISHED toggles the result panel instead of
                // showing the next-level panel.
                PuzzleView.pendingExit = true;
                PuzzleView.showResultPanel(true);
                break;
            case 28:
                PuzzleView.hideMainPanel(false);
                PuzzleView.gameView.showOverlay();
                PuzzleView.viewState = PuzzleView.PLAYING;
                break;
            default:
                break;
        }
    }
}
