/*
 * Runs the app's screens from one activity. onCreate loads settings and sound, makes the handler
 * and adds every page view to a ViewFlipper, with the navigation bar outside it. showPage prepares
 * a page by number and lets flipTo switch the view, keep a back history and choose the nav bar and
 * menu music. Games start from lastPuzzle or a saved file and run in the game page through
 * PuzzleActions, while dialogs, sharing, rating and the licence and VIP checks also go out from
 * here.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzleLemurs.album.AlbumSource;
import com.melmetro.android.game.yopuzzleLemurs.f.NetworkUtils;
import com.melmetro.android.game.yopuzzleLemurs.ui.AlbumBrowser;
import com.melmetro.android.game.yopuzzleLemurs.ui.GameSetupPanel;
import com.melmetro.android.game.yopuzzleLemurs.ui.HelpPanel;
import com.melmetro.android.game.yopuzzleLemurs.ui.NavigationBar;
import com.melmetro.android.game.yopuzzleLemurs.ui.SavedGamesPanel;

import java.util.ArrayList;

/**
 * The launcher activity: builds the pages in one ViewFlipper under the navigation bar, runs the
 * message codes of YoPuzzleHandler and starts the games on the game host.
 */
public class YoPuzzle extends Activity {
    // Page numbers, as the senders of message code 1 use them.
    public static final int PAGE_MENU = 0;
    /**
     * pages is indexed by these numbers, but the flipper's child order follows the order of
     * addPage calls, so flipTo looks the view up instead of using the number as an index.
     */
    public static final int PAGE_ALBUMS = 1;
    public static final int PAGE_SETUP = 2;
    public static final int PAGE_CUSTOM = 3;
    public static final int PAGE_SAVED = 5;
    public static final int PAGE_GALLERY = 6;
    public static final int PAGE_SEARCH = 7;
    public static final int PAGE_TOUR = 8;
    public static final int PAGE_GAME = 9;

    SaveData lastPuzzle;
    SoundManager soundManager;
    GameSettings settings;
    /**
     * Holds the id passed to the last showConfirmDialog.
     */
    int dialogId;
    NavigationBar navBar;
    PuzzleView puzzleView; // the game host

    private Handler handler;
    private WebGameBridge bridge;
    private UrlUtils urlUtils;
    AlbumChooser albumChooser;
    private CustomGameController customGame;
    private SavedGamesPanel savedGames;
    private AlbumBrowser albumBrowser;
    private HelpPanel helpPanel;

    private ViewFlipper flipper;
    private final View[] pages = new View[PAGE_GAME + 1];
    private int currentPage = PAGE_MENU;
    // The pages the user came through, oldest first; the main menu clears it.
    private final ArrayList<Integer> history = new ArrayList<Integer>();

    public static void sendMessage(Handler h, int what, int arg1, int arg2) {
        // obtainMessage takes a Message from the handler's pool with what, arg1 and arg2 set.
        h.sendMessage(h.obtainMessage(what, arg1, arg2));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings load first because the sound manager is set from them right after; screen size
        // and density are stored in them too.
        settings = GameSettings.getInstance(this);
        settings.loadSettings();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        settings.screenWidth = dm.widthPixels;
        settings.screenHeight = dm.heightPixels;
        settings.density = dm.density;
        soundManager = SoundManager.getInstance(this);
        soundManager.setSoundEnabled(settings.soundEnabled);
        soundManager.setMusicEnabled(settings.musicEnabled);
        // The handler exists before any panel is made, since most panels receive it in their
        // constructor.
        handler = new YoPuzzleHandler(this);

        setContentView(R.layout.main);
        flipper = (ViewFlipper) findViewById(R.id.page_flipper);
        navBar = new NavigationBar(this, handler);
        ((ViewGroup) findViewById(R.id.nav_bar_container)).addView(navBar.getView());

        View menu = addPage(PAGE_MENU, inflate(R.layout.main_menu));
        View.OnClickListener menuListener = new MainMenuClickListener(this);
        menu.findViewById(R.id.BtnNewGame).setOnClickListener(menuListener);
        menu.findViewById(R.id.BtnLoadGame).setOnClickListener(menuListener);
        menu.findViewById(R.id.BtnMainMore).setOnClickListener(menuListener);
        menu.findViewById(R.id.tv_sign_status).setOnClickListener(menuListener);

        // The bridge is made before the album chooser and the gallery's browser, which both take
        // it.
        bridge = new WebGameBridge(this);
        bridge.setUIHandler(handler);
        albumChooser = new AlbumChooser(this, bridge);
        addPage(PAGE_ALBUMS, albumChooser.getView());
        new GameSetupPanel(this, addPage(PAGE_SETUP, inflate(R.layout.game_setup)), handler);
        customGame = new CustomGameController(this, addPage(PAGE_CUSTOM, inflate(R.layout.custom_game)),
                handler, soundManager, 0);
        savedGames = new SavedGamesPanel(this, addPage(PAGE_SAVED, inflate(R.layout.load_game)), handler);
        // AlbumBrowser queries the device when it is made, so it is made when its page first shows.
        addPage(PAGE_GALLERY, inflate(R.layout.user_gallery));
        new ImageSearchController(this, addPage(PAGE_SEARCH, inflate(R.layout.image_searcher)), handler);
        helpPanel = new HelpPanel(this, addPage(PAGE_TOUR, inflate(R.layout.game_help)), handler);
        puzzleView = new PuzzleView(this, handler);
        addPage(PAGE_GAME, puzzleView);

        // urlUtils has to exist before updateSignInStatus, which reads the last VIP check time
        // through it.
        urlUtils = new UrlUtils(this);
        new VipCheckThread(this, handler, settings).start();
        updateSignInStatus();
        initLicense();
        // Showing the menu last leaves the history empty and starts the menu music.
        showPage(PAGE_MENU);
    }

    private View inflate(int layout) {
        // Inflating against the flipper without attaching gives the page its layout params;
        // addPage attaches it afterwards.
        return LayoutInflater.from(this).inflate(layout, flipper, false);
    }

    private View addPage(int page, View view) {
        pages[page] = view;
        flipper.addView(view);
        return view;
    }

    @Override
    protected void onPause() {
        super.onPause();
        soundManager.pauseMusic();
        // The game host saves the game when it pauses.
        if (currentPage == PAGE_GAME)
            puzzleView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundManager.resumeMusic();
        if (currentPage == PAGE_GAME)
            puzzleView.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The game host handles Menu and Back itself and sends code 1 to leave.
        if (currentPage == PAGE_GAME && puzzleView.onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return savedGames.handleContextItem(item);
    }

    public void showPage(int page) {
        showPageWithArg(page, 0);
    }

    public void showPageWithArg(int page, int arg) {
        // arg is the album for the album page, the game type for the custom page and the tour for
        // the help page; other pages ignore it. Each page is prepared before flipTo shows it.
        switch (page) {
        case PAGE_ALBUMS:
            albumChooser.showAlbum(arg);
            break;
        case PAGE_CUSTOM:
            customGame.setGameType(arg);
            break;
        case PAGE_SAVED:
            savedGames.refresh();
            break;
        case PAGE_GALLERY:
            if (albumBrowser == null)
                albumBrowser = new AlbumBrowser(this, pages[PAGE_GALLERY], bridge);
            break;
        case PAGE_TOUR:
            helpPanel.setTour(arg);
            break;
        }
        flipTo(page);
    }

    /**
     * Back on the main menu asks before leaving; elsewhere it shows the page the user came from.
     */
    public void goBack() {
        // For example, menu, then albums, then setup gives history [0, 1]. Back flips to 1 and the
        // history becomes [0]; Back again flips to the menu and clears it; a third Back asks
        // whether to exit.
        if (history.isEmpty())
            showConfirmDialog(0);
        else
            flipTo(history.get(history.size() - 1));
    }

    private void flipTo(int page) {
        // Coming back to a page drops the pages after it.
        int i = history.indexOf(page);
        // A page found in the history is removed along with everything after it, since it becomes
        // current. A new page pushes the page being left, and flipping to the current page changes
        // nothing.
        if (page == PAGE_MENU)
            history.clear();
        else if (i >= 0)
            history.subList(i, history.size()).clear();
        else if (page != currentPage)
            history.add(currentPage);
        currentPage = page;
        flipper.setDisplayedChild(flipper.indexOfChild(pages[page]));
        if (page == PAGE_GAME) {
            navBar.hide();
        } else {
            navBar.show();
            // Menu music (track 1) starts only when the current track is not 1, so moving between
            // pages does not restart it.
            if (soundManager.getCurrentMusic() != 1)
                soundManager.playMusic(1);
        }
    }

    /**
     * Starts lastPuzzle as a new game, unless its online pictures need a network that is off.
     */
    public void startLastPuzzle() {
        // lastPuzzle must be set before this is called.
        PuzzleInfo puzzle = lastPuzzle.puzzle;
        ChallengeParams stats = lastPuzzle.stats;
        AlbumSource source = AlbumSource.create(this, puzzle);
        // Without a network, sources 4 and 5 never start and source 2 starts only when it is fully
        // loaded; dialog 1 offers the network settings instead.
        if (!NetworkUtils.isNetworkAvailable(this)
                && (puzzle.source == 4 || puzzle.source == 5 || (puzzle.source == 2 && !source.isFullyLoaded()))) {
            showConfirmDialog(1);
            return;
        }
        SavedGame game = new SavedGame(this);
        game.startNewGame(stats.game, stats.gameMode, source.getLevelCount(), puzzle, stats);
        game.kind = lastPuzzle.kind;
        // A search album starts on the picked result, the device gallery on the picked picture.
        game.currentLevel = (puzzle.source == 4) ? puzzle.searchSource.selectedIndex : lastPuzzle.startLevel;
        game.prepareLevel();
        playGame(game, source);
    }

    public void confirmChallenge() {
        showConfirmDialog(4);
    }

    /**
     * Plays the saved game in the file path where it was left.
     */
    public void playSavedGame(String path) {
        SavedGame game = new SavedGame(this);
        // A file that fails to load leaves the current page as it is.
        if (!game.load(path))
            return;
        AlbumSource source = AlbumSource.create(this, game.album);
        // The level count comes from the album source, not from the file.
        game.totalCount = source.getLevelCount();
        game.prepareLevel();
        playGame(game, source);
    }

    private void playGame(SavedGame game, AlbumSource source) {
        // The page is shown before the game starts, so the nav bar is already hidden. The game
        // music then replaces the menu music, which flipTo brings back when the game page is left.
        showPage(PAGE_GAME);
        puzzleView.startGame(new PuzzleActions(this, game, source));
        soundManager.playMusic(2);
    }

    /**
     * Ids: 0 exit, 1 no network, 2 info, 3 update, 4 start a challenge, 6 and 7 licence. The
     * buttons are run by ExitDialogListener.
     */
    public void showConfirmDialog(int id) {
        // Any id not listed gets only the title, with no message or buttons set.
        dialogId = id;
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(getString(R.string.app_name));
        switch (id) {
        case 0:
            builder.setMessage(getString(R.string.main_exit_msg))
                    .setPositiveButton(R.string.main_btn_exit).setNegativeButton(R.string.lbl_rate);
            break;
        case 1:
            builder.setMessage(getString(R.string.main_network_msg))
                    .setPositiveButton(R.string.btn_net_settings).setNegativeButton(R.string.main_btn_menu);
            break;
        case 2:
            builder.setMessage(getString(R.string.main_info_msg))
                    .setPositiveButton(R.string.lbl_rate).setNegativeButton(R.string.main_btn_feedback);
            break;
        case 3:
            builder.setMessage(getString(R.string.main_update_msg))
                    .setPositiveButton(R.string.main_btn_update).setNegativeButton(R.string.lbl_cancel);
            break;
        case 4:
            builder.setMessage(getString(R.string.main_challenge_msg))
                    .setPositiveButton(R.string.lbl_start).setNegativeButton(R.string.lbl_cancel);
            break;
        case 6:
        case 7:
            builder.setMessage(getString(R.string.main_license_msg))
                    .setPositiveButton(R.string.main_btn_exit).setNegativeButton(R.string.main_btn_check_again);
            break;
        }
        // One listener serves every id; it receives this activity, where dialogId is kept.
        builder.setButtonListener(new ExitDialogListener(this));
        builder.createDialog(false).show();
    }

    public void showUpdateDialog() {
        showConfirmDialog(3);
    }

    public void showNotGameDialog() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(getString(R.string.app_name)).setMessage(getString(R.string.main_not_game_msg))
                .setCancelable(true);
        builder.setCloseButtonVisible(true);
        builder.createDialog(false).show();
    }

    public void showSettingsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.settings_dialog, null);
        ((CheckBox) view.findViewById(R.id.cb_sound)).setChecked(settings.soundEnabled);
        ((CheckBox) view.findViewById(R.id.cb_music)).setChecked(settings.musicEnabled);
        ((CheckBox) view.findViewById(R.id.cb_save_picture)).setChecked(settings.savePictureEnabled);
        ((CheckBox) view.findViewById(R.id.cb_set_wallpaper)).setChecked(settings.setWallpaperEnabled);
        // The check boxes start from the current settings, and the listener receives the inflated
        // view that holds them.
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(getString(R.string.lbl_settings)).setCustomView(view).setPositiveButton(R.string.lbl_ok);
        builder.setCloseButtonVisible(true);
        builder.setButtonListener(new SettingsDialogListener(this, view));
        builder.createDialog(false).show();
    }

    public void updateSignInStatus() {
        TextView status = (TextView) pages[PAGE_MENU].findViewById(R.id.tv_sign_status);
        // Any saved VIP check time (above 0) shows the VIP text; none shows the signed-out text.
        status.setText(urlUtils.getLastVipCheckTime() > 0 ? R.string.main_vip : R.string.main_signed_out);
    }

    /** More games. */
    public void openMoreGames() {
        // The common uid and appver parameters are appended before the page opens in whatever app
        // handles it.
        String url = UrlUtils.buildUrl(this, "http://www.games.example/m/games/android/list");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    void animateIcon() {
        ImageView icon = (ImageView) pages[PAGE_MENU].findViewById(R.id.main_icon);
        // post runs the rotation on the icon's UI thread once the message is handled.
        icon.post(new RotateIconRunnable(this, icon));
    }

    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The share text is formatted with a store link built from this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.main_share_text,
                "https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(Intent.createChooser(intent, getString(R.string.main_share_title)));
    }

    public void sendFeedbackEmail() {
        // An empty mailto leaves the recipient to the user and limits the chooser to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, getString(R.string.main_btn_feedback)));
    }

    /**
     * Opens the store page to rate the game. Every sender rates the same way; the flag is not read.
     */
    public void rateGame(boolean fromGame) {
        // The game counts as rated as soon as the store page is requested.
        settings.setRatedGame(true);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    public void initLicense() {
        // The licence result goes to LicenseCallback together with this activity and the handler;
        // showConfirmDialog keeps ids 6 and 7 for the licence message.
        new com.google.android.a.a.LicenseChecker(this).checkAccess(new LicenseCallback(this, handler));
    }
}
