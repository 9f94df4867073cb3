/*
 * Hosts one puzzle board under a stack of overlays: a flipper that holds one panel at a time, a
 * full-picture preview, a loading panel and a status-bar popup. startGame picks the board from
 * gameContext.game and calls loadPicture. Loading results arrive as codes on eventHandler, and
 * code 1 calls resumeGame to start the level; showResult, showLosePanel and the dialogs then move
 * the screen between modes. viewState decides how touches and keys are handled, and pictureState
 * decides what the loading panel shows. A one-second tick, delayedTask, is posted on eventHandler
 * while playing and is cancelled whenever a panel covers the board.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzleLemurs.album.AlbumSource;
import com.melmetro.android.game.yopuzzleLemurs.ui.DriftBottlePanel;
import com.melmetro.android.game.yopuzzleLemurs.ui.GameMenu;
import com.melmetro.android.game.yopuzzleLemurs.ui.LevelCompleteView;
import com.melmetro.android.game.yopuzzleLemurs.ui.LevelDonePanel;
import com.melmetro.android.game.yopuzzleLemurs.ui.LevelLoseView;
import com.melmetro.android.game.yopuzzleLemurs.ui.StatusBarPanel;

import java.util.Random;

import org.json.JSONObject;

public class PuzzleView extends FrameLayout {
    /**
     * Screen modes kept in viewState. setState allows only some moves between them, but several
     * methods assign viewState directly.
     */
    static final int HIDDEN = 0;
    static final int PLAYING = 1;
    static final int RESULT = 2;
    static final int LOST = 3;
    static final int FINISHED = 4;
    static final int PAUSE_MENU = 5;

    /**
     * Loading states kept in pictureState; LOADING shares the value 0 with HIDDEN, but the two
     * sets live in separate fields.
     */
    public static final int LOADING = 0;
    public static final int IDLE = 1;
    public static final int FAILED = 2;
    public static final int NO_PICTURE = 8;

    private GameMenu hudPanel; // game menu
    /**
     * Created by showResultPanel on first use and reused after that.
     */
    LevelDonePanel resultPanel; // result panel
    /**
     * A new instance is built in showResult each time an album is finished.
     */
    LevelCompleteView nextLevelPanel;
    /**
     * Created for the first bottle game and reused, with createView called on each result.
     */
    DriftBottlePanel bottlePanel;
    private LevelLoseView losePanel;

    Context context; // context
    GameSettings preferences; // save data
    SoundManager soundManager;
    com.melmetro.android.game.yopuzzleLemurs.board.PuzzleView gameView; // the game view


    private FrameLayout.LayoutParams wrapParams;
    private FrameLayout.LayoutParams fillParams;

    // gameData,gameContext,actions
    private AlbumSource gameData;
    SavedGame gameContext;
    PuzzleActions actions;

    private ImageView pictureView; // preview image
    /**
     * Losses since the last startGame or showResult; in mode 0, resumeGame turns them into extra
     * level time.
     */
    private int lossCount = 0;
    int viewState = HIDDEN;
    private View loadPictureView; // load panel
    private ViewFlipper loadFlipper;
    private ViewFlipper mainFlipper;
    /**
     * startGame sets LOADING before requesting the picture; setPictureState switches among
     * LOADING, IDLE, FAILED and NO_PICTURE.
     */
    int pictureState; // image load state

    Handler mainHandler; // parent view message handler
    /**
     * True while no level is in play (initially and after a result), which keeps onPause from
     * saving the board.
     */
    private boolean isReady = true; // game prepare state
    private int levelCount;

    // others ..
    private int resumeCount;
    /**
     * Seconds into the current level, reset to 0 by resumeGame; getGameTime and showResult read
     * it.
     */
    int elapsedSeconds;
    /**
     * UTC, so formatting a plain millisecond count gives minutes and seconds with no zone offset.
     */
    private Time timer = new Time(Time.TIMEZONE_UTC);

    // timer popup Component
    private PopupWindow popup;
    private StatusBarPanel popupContent;

    // helper Runnable
    Runnable showLoadingTask = new LoadingTimeoutTask(this);
    int gameMode;


    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * buildLayout hands it to the menu, the popup and the loaders.
     */
    Handler eventHandler = new GameEventHandler(this);

    private OnClickListener buttonListener = new GameButtonListener(this);

    // timer
    Runnable delayedTask = new GameTimer(this);
    // message dialog
    private Dialog dialog;
    /**
     * Paired with dialog: asking again for the same type shows the existing dialog instead of
     * building a new one.
     */
    int lastDialogType = -1;

    private DialogInterface.OnClickListener dialogListener = new DialogClickListener(this);

    // dialog id
    private static final int DLG_RESTART_GAME = 0;
    private static final int DLG_SHOW_WALLPAPER = 1;
    private static final int DLG_RATE_GAME = 2;
    private static final int DLG_DISCARD_PUZZLE = 3;

    boolean pendingExit = false;

    public PuzzleView(Context context, Handler mainHandler) {
        super(context);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.context = context;
        this.mainHandler = mainHandler;
        // panel state
        preferences = GameSettings.getInstance(context);
        soundManager = SoundManager.getInstance(context);
        gameView = null;
        gameMode = -1;
        lossCount = 0;
        // viewState is still HIDDEN here, so this call changes nothing.
        setState(HIDDEN);
        // create views
        buildLayout();
    }

    private void buildLayout() {
        // root view
        mainFlipper = new ViewFlipper(context);
        mainFlipper.setFocusable(false);
        // layout params
        wrapParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER);
        fillParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT,
                android.view.Gravity.CENTER);

        // Must run first because it creates pictureView and loadPictureView, which are added
        // below.
        initViews();

        // Children added later draw on top, so the loading panel covers the preview, which covers
        // the flipper; startGame inserts the board at index 0, beneath them all.
        addView(mainFlipper, wrapParams);

        mainFlipper.setVisibility(View.GONE);

        addView(pictureView, wrapParams);
        pictureView.setVisibility(View.GONE);

        addView(loadPictureView, fillParams);
        loadPictureView.setVisibility(View.GONE);
    }

    /**
     * Start a game from begining
     *
     * @param pa
     */
    public void startGame(PuzzleActions pa) {
        // setState has no branch for LOST, so from LOST viewState keeps its value here.
        setState(HIDDEN);
        actions = pa;
        gameContext = pa.gameContext;
        gameData = pa.gameData;

        // The album's level count is recorded into album.levelCount.
        gameContext.album.levelCount = gameData.getLevelCount();
        int game = gameContext.game;

        if (gameView != null) {
            removeGameView();
        }
        // gameContext.game picks the board class; a value outside 1 to 8 returns with no board,
        // leaving gameView null and no picture requested.
        if (game == 6)
            gameView = new com.melmetro.android.game.yopuzzleLemurs.board.DragRotateBoard(
                    context, eventHandler);
        else if (game == 1)
            gameView = new com.melmetro.android.game.yopuzzleLemurs.board.DragBoard(
                    context, eventHandler);
        else if (game == 3)
            gameView = new com.melmetro.android.game.yopuzzleLemurs.board.SwapBoard(
                    context, eventHandler);
        else if (game == 4)
            gameView = new com.melmetro.android.game.yopuzzleLemurs.board.ShuffleBoard(
                    context, eventHandler);
        else if (game == 5)
            gameView = new com.melmetro.android.game.yopuzzleLemurs.board.LightsPuzzleView(
                    context, eventHandler);
        else if (game == 2)
            gameView = new com.melmetro.android.game.yopuzzleLemurs.board.BlankMoveBoardView(
                    context, eventHandler);
        else if (game == 7)
            gameView = new com.melmetro.android.game.yopuzzleLemurs.board.SwapBoardView(
                    context, eventHandler);
        else if (game == 8)
            gameView = new com.melmetro.android.game.yopuzzleLemurs.board.SlideBoardView(
                    context, eventHandler);
        else
            return;
        gameView.setGameContext(gameContext);
        // Set before loadPicture so that event code 0 and setPictureState start from LOADING.
        pictureState = LOADING;

        // Index 0 keeps the board beneath the flipper, the preview and the loading panel.
        this.addView(gameView, 0);
        this.requestFocus();

        // load Picture
        gameMode = gameContext.gameMode;
        levelCount = gameData.getLevelCount();

        lossCount = 0;
        // Starts at 1; each resumeGame adds one, and handleBack compares it with 10.
        resumeCount = 1;
        // Stops a tick left running from a previous game.
        this.cancelDelayedTask();

        // Album source 4 (picture search): Skip is offered and no progress is saved on pause or on
        // level change.
        if (gameContext.album.source == 4) {
            loadPictureView.findViewById(R.id.BtnSkipLevel).setVisibility(
                    View.VISIBLE);
            hudPanel.hideSelectImage(true);
        } else {
            loadPictureView.findViewById(R.id.BtnSkipLevel).setVisibility(
                    View.GONE);
            hudPanel.hideSelectImage(false);
        }
        hudPanel.setRearrangeVisible(gameView.shuffledScatter);
        hudPanel.setShowEdgeVisible(gameView.hasEdgeHint);
        loadPicture();
    }

    public boolean matchesPuzzle(String filePath) {
        return gameContext != null && gameContext.filePath != null
                && gameContext.filePath.equals(filePath);
    }

    public void completeLevel() {
        gameContext.prepareLevel();
        resumeGame();
    }

    /**
     * Resume a unFinished game
     */
    public void resumeGame() {
        gameView.resetGame();

        // In mode 0 only, each loss counted by showLosePanel adds 5% to the level time, capped at
        // 25%. For example, 120 s with 3 losses becomes 138 s. This repeats on every resume while
        // lossCount > 0.
        if (gameMode == 0 && this.lossCount > 0) {
            float p = lossCount * 0.05f;
            if (p > 0.25f)
                p = 0.25f;
            gameContext.levelTime += p * gameContext.levelTime;// increase game
            // time;
        }
        hideMainPanel(false);
        requestFocus();
        // hideMainPanel(false) and this call each schedule the tick again; scheduleDelayedTask
        // cancels first, so only one tick stays pending.
        this.showPauseMenu(false);
        // Only a board that is on screen gets progress and the popup; otherwise the tick just
        // scheduled is cancelled.
        if (gameView.isShown()) // is shown;
        {
            gameView.setProgress(gameContext.currentLevel, levelCount);
            setPopupVisible(true);
        } else
            cancelDelayedTask();
        pictureView.setVisibility(View.GONE);
        gameView.setAnimating(false);
        elapsedSeconds = 0;
        // Clearing isReady lets onPause save this level.
        isReady = false;
        pendingExit = false;
        resumeCount++;
        // showPauseMenu(false) has already set PLAYING, so this keeps it.
        setState(PLAYING);
    }

    /**
     * Show level done dialog
     * called from event-handler
     */
    public void showResult() {
        // Set before the branches, so a pause during the result screen saves nothing.
        isReady = true;
        viewState = RESULT;
        lossCount = 0;
        this.cancelDelayedTask();
        this.setPopupVisible(false);
        // A bottle game: show the bottle panel and ask the server for a message keyed by album
        // name.
        if (actions.isBottleGame())
        {
            if (bottlePanel == null)
                bottlePanel = new DriftBottlePanel(context, eventHandler);
            bottlePanel.createView();
            showPanel(bottlePanel.getView());
            // gen request message
            String key = actions.gameContext.album.name;
            // The reply comes back on eventHandler as code 12 or 13.
            actions.requestFromServer(key, eventHandler);
        } else if (actions.isAtMaxLevel())
        {
            // On the last level, moves are recorded and then the saved game is deleted. canSubmit is
            // true only for album source 2.
            viewState = FINISHED;
            gameContext.addMove(elapsedSeconds, gameView.get_moves());
            boolean canSubmit = (gameContext.album.source == 2);
            gameContext.deleteCurrent();
            nextLevelPanel = new LevelCompleteView(context,
                    eventHandler, actions);
            nextLevelPanel.showAllDone(canSubmit);
        } else // normal ,,goto next
        {
            // The move is recorded and the level advanced before saving, so a saved game continues
            // at the next level.
            gameContext.addMove(elapsedSeconds, gameView.get_moves());
            gameContext.nextLevel();
            if (gameContext.album.source != 4)
                gameContext.saveToFile((JSONObject) null);
        }
        gameView.setAnimating(true);
    }

    /**
     * finish is passed through to the panel: code 27 passes true, and result-screen touches pass
     * false in RESULT and true in FINISHED.
     */
    void showResultPanel(boolean finish) {
        if (resultPanel == null)
            resultPanel = new LevelDonePanel(context,
                    eventHandler, preferences);
        resultPanel.showResult(finish, gameContext.moveScore, gameContext.totalScore);
        showPanel(resultPanel.getView());
    }

    public void showLosePanel() {
        viewState = LOST;
        this.setPopupVisible(false);
        // Losses accumulate across retries of the level, because only startGame and showResult
        // reset the count.
        lossCount += 1;
        if (losePanel == null)
            losePanel = new LevelLoseView(context,
                    eventHandler);
        losePanel.showLoseView();
        this.showPanel(losePanel.getView());
        soundManager.playLose();
    }


    final void loadPicture() {
        // Returns PLAYING, RESULT and FINISHED to HIDDEN while the next picture loads.
        this.setState(HIDDEN);
        // Clears the old preview so that it cannot fade in over the new level.
        pictureView.setImageBitmap(null);
        // screenWidth and screenHeight hold the screen size; the height is scaled to 90% and
        // truncated, so 7 becomes 6.
        gameData.load(gameContext.currentLevel, preferences.screenWidth,
                (int) (preferences.screenHeight * 0.9), eventHandler);

    }

    /**
     * try to resume a paused(stopped) game
     */
    public void onResume() {
        switch (viewState) {
            case PLAYING:
                setTimerPaused(false);
                this.setPopupVisible(true);
                break;
            case RESULT:
            case LOST:
                this.setPopupVisible(false);
                break;
            case PAUSE_MENU:
                // Showing the popup schedules the tick, so pausing right after keeps the clock
                // stopped while the menu is open.
                this.setPopupVisible(true);
                setTimerPaused(true);
                break;
            default:
                break;
        }
        if (gameView != null)
            gameView.resumeTimer();
        requestFocus();
    }

    /**
     * game will be stopped
     */
    public void onPause() {
        setPopupVisible(false);
        // The tick and the board timer stop before anything is written.
        setTimerPaused(true);
        if (gameView != null)
            gameView.stopTimer();
        boolean isSearchAlbum = (gameContext.album.source == 4);
        // Nothing is saved in a bottle game, in a search album, between levels, or without a
        // board.
        if (actions.isBottleGame() || isSearchAlbum || isReady || gameView == null)
            return;
        // write to file
        int ret = gameContext.saveToFile(gameView.toJson());
        if (ret != 0) {
            String text = context.getResources().getString(
                    R.string.msg_save_puzzle_file_failed);
            text = String.format(text, ret);
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
        // write pic file;
        ret = gameView.saveScreenshot(gameContext.getImageGlob());
        if (ret != 0) {
            String text = context.getResources().getString(
                    R.string.msg_save_puzzle_img_failed);
            text = String.format(text, ret);
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    private void scheduleDelayedTask() {
        // Cancelling first keeps at most one tick pending, however often this is called.
        cancelDelayedTask();
        this.eventHandler.postDelayed(delayedTask, 1000);
    }

    private void cancelDelayedTask() {
        this.eventHandler.removeCallbacks(delayedTask);
    }

    private void setState(int s) {
        // Allowed moves: PLAYING to any state, HIDDEN only to PLAYING, PAUSE_MENU to PLAYING or
        // HIDDEN, and RESULT or FINISHED only to HIDDEN; LOST accepts none. For example,
        // setState(PLAYING) during RESULT is ignored, but setState(HIDDEN) succeeds.
        switch (viewState) {
            case FINISHED:
            case RESULT:
                if (s == HIDDEN)
                    viewState = s;
                break;
            case PAUSE_MENU:
                if (s == PLAYING)
                    viewState = PLAYING;
                if (s == HIDDEN)
                    viewState = HIDDEN;
                break;
            case HIDDEN:
                if (s == PLAYING)
                    viewState = PLAYING;
                break;
            case PLAYING:
                viewState = s;
                break;
            default:
                break;
        }
    }

    /**
     * In a bottle game, with the picture idle and no result showing, Back asks before
     * discarding. Otherwise it saves, sends code 1 to the parent and may ask for a rating.
     */
    final void handleBack() {
        if (actions.isBottleGame() && viewState != RESULT
                && pictureState == IDLE) // finished,request
            showCancelDialog();
        else {
            // Saves before the parent handler switches to the menu page.
            onPause();
            YoPuzzle.sendMessage(mainHandler, 1, YoPuzzle.PAGE_MENU, 0);
            // While the game is not rated, the rating dialog appears after the last level, when
            // runCount is a multiple of 10 (such as 20), or when resumeCount is above 10, that is
            // after ten resumeGame calls since startGame.
            if (!preferences.ratedGame) {
                if (viewState == FINISHED)
                    showRateDialog();
                else if (preferences.runCount % 10 == 0)
                    showRateDialog();
                else if (resumeCount > 10)
                    showRateDialog();
            }
        }
    }

    /**
     * pauseTimer true cancels the tick; false schedules it again.
     */
    final void hideMainPanel(boolean pauseTimer) {
        mainFlipper.setVisibility(View.GONE);
        this.setTimerPaused(pauseTimer);
    }

    /**
     * The flipper holds one view at a time; showing any panel stops the tick and hides the loading
     * panel and the preview.
     */
    private void showPanel(View v) {
        setTimerPaused(true);
        loadPictureView.setVisibility(View.GONE);
        pictureView.setVisibility(View.GONE);
        mainFlipper.removeAllViews();
        mainFlipper.addView(v);
        mainFlipper.setVisibility(View.VISIBLE);
    }

    final void showPauseMenu(boolean show) {
        if (show) {
            showPanel(hudPanel.getMenuView());
            viewState = PAUSE_MENU;
        } else {
            hideMainPanel(false);
            viewState = PLAYING;
        }
    }

    /**
     * Shows the board's full picture with a 300 ms fade; hideMainPanel(false) keeps the tick
     * running.
     */
    final void fadeInPicture() {
        hideMainPanel(false);
        Animation anim = AnimationUtils.loadAnimation(context,
                android.R.anim.fade_in);
        anim.setDuration(300);
        pictureView.setAnimation(anim);
        pictureView.setImageBitmap(gameView.getBitmap());
        pictureView.setVisibility(View.VISIBLE);
    }

    final void fadeOutPicture() {
        Animation anim = AnimationUtils.loadAnimation(context,
                android.R.anim.fade_out);
        anim.setDuration(300);
        pictureView.setAnimation(anim);
        pictureView.setVisibility(View.GONE);
    }

    void setPictureState(int state) {
        // Returns early only if the state is unchanged and the loading panel is already visible,
        // which avoids replaying the flip.
        if (state == pictureState && isLoadingShown())
            return;
        int index = 0;
        ViewFlipper flipper = this.loadFlipper;
        // Flipper child 0 is the loading view and child 1 the message view. FAILED shows Reload,
        // NO_PICTURE hides it, and any other value that is not IDLE falls back to child 0.
        if (state == LOADING)
            index = 0;
        else if (state == FAILED) {
            TextView tv = (TextView) flipper.findViewById(R.id.LoadErrorTips);
            tv.setText(R.string.text_load_exception);
            flipper.findViewById(R.id.BtnReload).setVisibility(View.VISIBLE);
            index = 1;
        } else if (state == NO_PICTURE) {
            TextView tv = (TextView) flipper.findViewById(R.id.LoadErrorTips);
            tv.setText(R.string.text_no_picture);
            flipper.findViewById(R.id.BtnReload).setVisibility(View.GONE);
            index = 1;
        }
        pictureState = state;
        // IDLE resets the flipper to child 0 and hides the panel, so the next load opens on the
        // loading view.
        if (state == IDLE) {
            flipper.setDisplayedChild(0); // loading
            loadPictureView.setVisibility(View.GONE);
        } else {
            flipper.setDisplayedChild(index);
            hideMainPanel(true);
            pictureView.setVisibility(View.GONE);
            loadPictureView.setVisibility(View.VISIBLE);
        }
    }

    final String getGameTime() {
        // Mode 0 counts down and other modes count up: with levelTime 120 and 40 s elapsed, mode 0
        // shows "01:20" and the others show "00:40".
        if (gameMode == 0)
            timer.set((gameContext.levelTime - elapsedSeconds) * 1000);
        else
            timer.set(this.elapsedSeconds * 1000);
        return timer.format("%M:%S"); // return "01:20" for 80 seconds..
    }

    // Show/Hide Popup Windows
    public void setPopupVisible(boolean visible) {
        if (visible) {
            // The popup and the tick start only for an IDLE picture, so neither runs during
            // loading or on an error panel.
            if (pictureState == IDLE) {
                this.scheduleDelayedTask();
                popup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, 0, 0);
            }
        } else if (popup.isShowing())
        {
            // A failing dismiss is logged and otherwise ignored.
            try {
                popup.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * true cancels the one-second tick, false schedules it again.
     */
    private void setTimerPaused(boolean paused) {
        if (paused)
            cancelDelayedTask();
        else
            this.scheduleDelayedTask();
    }

    private boolean isLoadingShown() {
        // isShown is true only when the panel and all its ancestors are visible and attached to a
        // window.
        return loadPictureView.isShown();
    }

    /********************** init views ********************************/
    private void initViews() {
        // layout inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // game menu
        hudPanel = new GameMenu(context, eventHandler);
        hudPanel.initView();

        loadPictureView = inflater.inflate(R.layout.load_picture, null, false);
        loadPictureView.setFocusable(false);
        loadPictureView.setClickable(true);
        // button listeners
        Button btn = (Button) loadPictureView.findViewById(R.id.BtnReload);
        // Reload, main menu and skip share buttonListener.
        btn.setOnClickListener(buttonListener);

        btn = (Button) loadPictureView.findViewById(R.id.BtnMainMenu);
        btn.setOnClickListener(buttonListener);

        btn = (Button) loadPictureView.findViewById(R.id.BtnSkipLevel);
        btn.setOnClickListener(buttonListener);

        // flipper animation
        loadFlipper = (ViewFlipper) loadPictureView
                .findViewById(R.id.LoadPictureFlipper);
        setFlipAnimation(context, loadFlipper);
        // picture view
        pictureView = new ImageView(context);
        pictureView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        pictureView.setAdjustViewBounds(true);
        // Taps on the full-picture preview go to RestartClickListener.
        pictureView.setOnClickListener(new RestartClickListener(this));
        // popup window
        popupContent = new StatusBarPanel(context, eventHandler);
        popupContent.createView();

        popup = new PopupWindow(popupContent.getView(),
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(null);
        // Not focusable, so key events keep going to this view while the popup shows.
        popup.setFocusable(false);
    }

    /********************** dialogs ********************************/

    final void showRestartDialog() {
        showConfirmDialog(DLG_RESTART_GAME);
    }

    final void showWallpaperDialog() {
        showConfirmDialog(DLG_SHOW_WALLPAPER);
    }

    private void showRateDialog() {
        showConfirmDialog(DLG_RATE_GAME);
    }

    private void showCancelDialog() {
        showConfirmDialog(DLG_DISCARD_PUZZLE);
    }

    private void showConfirmDialog(int dialogId) {
        // The same type reuses the last dialog; a different type builds a new one and replaces it.
        if (!(this.dialog != null && this.lastDialogType == dialogId)) {
            int messageId = 0;
            int positiveButtonId = android.R.string.yes;
            int negativeButtonId = android.R.string.no;
            // id == 0..3
            boolean hasCloseButton = false;

            switch (dialogId) {
                case DLG_RESTART_GAME:
                    messageId = R.string.msg_confirm_restart;
                    break;
                case DLG_SHOW_WALLPAPER:
                    messageId = R.string.confirm_wallpaper;
                    break;
                case DLG_DISCARD_PUZZLE:
                    messageId = R.string.dlg_dbottle_cancel_msg;
                    break;
                case DLG_RATE_GAME:
                    messageId = R.string.confirm_rategame;
                    // Only the rating dialog gets a "don't show" negative button and a close
                    // button.
                    negativeButtonId = R.string.btn_dont_show;
                    hasCloseButton = true;
                    break;
            }
            String title = context.getString(R.string.app_name);
            String message = context.getString(messageId);
            DialogBuilder builder = new DialogBuilder(context);
            builder.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveButtonId)
                    .setCloseButtonVisible(hasCloseButton);
            if (negativeButtonId != 0)
                builder.setNegativeButton(negativeButtonId);
            builder.setButtonListener(dialogListener);
            this.dialog = builder.create();
            this.dialog.show();
            this.lastDialogType = dialogId;
        } else
            dialog.show();
    }

    /********************** input ********************************/

    private boolean isViewShown(View v) {
        return (mainFlipper.getVisibility() == View.VISIBLE && mainFlipper
                .getCurrentView() == v);
    }

    /**
     * If the result panel is the visible flipper child, it is hidden and the tick resumes;
     * otherwise the panel is shown.
     */
    private void toggleResultPanel(boolean next) {
        // show/hide result
        if (resultPanel != null && isViewShown(resultPanel.getView()))
            this.hideMainPanel(false);
        else
            showResultPanel(next);
    }

    /**
     * Every touch is consumed; in LOST and HIDDEN touches do nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (viewState) {
            case PAUSE_MENU:
                // Any touch action, not only ACTION_UP, closes the pause menu.
                showPauseMenu(false);
                break;
            case RESULT:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.toggleResultPanel(false);
                }
                break;
            case FINISHED:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Without pendingExit, a tap shows the level-complete panel built in
                    // showResult.
                    if (pendingExit)
                        this.toggleResultPanel(true);
                    else
                        this.showPanel(nextLevelPanel.getView());
                    return true;
                }
                break;
            case PLAYING:
                float x = event.getX();
                float y = event.getY();
                int action = event.getAction();
                // Only in PLAYING do touches reach the board.
                if (gameView != null)
                    gameView.canTouch(action, x, y);
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (viewState == PLAYING)
                    this.showPauseMenu(true);
                else if (viewState == PAUSE_MENU)
                    this.showPauseMenu(false);
                break;
            case KeyEvent.KEYCODE_BACK:
                if (viewState == PAUSE_MENU) // state may be PAUSE_MENU
                    showPauseMenu(false);
                else
                    handleBack();

                break;
            default:
                // Other keys return false so that default handling applies.
                return false;
        }
        return true;
    }

    public static void setFlipAnimation(Context context, ViewFlipper view) {
        // Each call picks fade or slide at random; initViews calls it once for the loading
        // flipper.
        Random rand = new Random();
        if (rand.nextBoolean()) {
            view.setInAnimation(AnimationUtils.loadAnimation(context,
                    android.R.anim.fade_in));
            view.setOutAnimation(AnimationUtils.loadAnimation(context,
                    android.R.anim.fade_out));
        } else {
            view.setInAnimation(AnimationUtils.loadAnimation(context,
                    android.R.anim.slide_in_left));
            view.setOutAnimation(AnimationUtils.loadAnimation(context,
                    android.R.anim.slide_out_right));
        }
    }

    /**
     * release game
     */
    public void releaseGame() {
        // Stops any pending picture load first, then removes the board if there is one.
        if (gameData != null)
            this.gameData.cancel();
        if (gameView == null)
            return;
        removeGameView();
    }

    public void removeGameView() {
        // Needs a non-null gameView; startGame and releaseGame check for it before calling.
        pictureView.setImageBitmap(null);
        pictureView.setVisibility(View.GONE);
        this.hideMainPanel(true);
        removeView(gameView);
        gameView.releaseBitmaps();
        gameView = null;
    }
}
