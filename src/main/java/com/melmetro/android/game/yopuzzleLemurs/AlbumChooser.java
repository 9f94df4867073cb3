/*
 * Builds the album chooser screen from the choice_album layout: a WebView for online albums, a
 * loading panel, a grid of built-in albums, and a ViewFlipper whose children are shown as 0 while
 * a page loads, 1 after a load fails and 2 for album 21. showAlbum starts a load and posts
 * ShowLoadingTask and LoadTimeoutTask on the WebView; those tasks and the click, touch and
 * countdown helpers read and change the package-private fields loadState, loading, currentUrl,
 * webView, callback and reloadButton directly. stopLoading cancels the pending tasks, and reload
 * clears currentAlbum so showAlbum's same-album shortcut is skipped.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ViewFlipper;

public class AlbumChooser {
	
	static final public int STATE_NONE = -1;
	static final public int STATE_LOADING = 0;
	static final public int STATE_LOAD_FAILED = 1;
	static final public int STATE_ALBUM_OPEN = 2;

	int loadState;
	boolean loading;

	Context context;
	String currentUrl;

	private View rootView;
	private View loadingView;
	
	private int currentAlbum;
	private GameSettings settings;

	/**
	 * These helpers are created in field initializers, which run before the constructor body, so
	 * they already exist when the constructor wires the buttons. removeCallbacks only cancels the
	 * exact Runnable instances passed to post, so these fields must stay the single instances used
	 * for both.
	 */
	private View.OnClickListener clickListener = new ButtonClickListener(this);
	/** Time in ms after which a slow load is treated as failed */
	static final public int LOAD_TIMEOUT_MS = 20000; 

	private Runnable showLoadingTask = new ShowLoadingTask(this);
	private Runnable timeoutTask = new LoadTimeoutTask(this);
	private Runnable reloadCountdownTask = new ReloadCountdownTask(this);

	private ViewFlipper viewFlipper;
	private GridView albumGrid;
	private AlbumAdapter albumAdapter;

	WebView webView;
	WebGameBridge callback;
	
    Button reloadButton;
    private Button setNetButton;
    /**
     * Constructor
     * 
     * @param context Activity Context
     */
    public AlbumChooser(Context context, WebGameBridge callback) {
    	// The state starts at STATE_NONE and currentAlbum at -1, so the first showAlbum call never
    	// matches the same-album check and always loads.
    	this.loadState = STATE_NONE;
    	this.loading = false;
 		this.context = context;
		this.settings = GameSettings.getInstance(this.context);
		this.callback = callback;
    	this.currentAlbum = -1;		
		this.rootView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			.inflate(R.layout.choice_album, null, false);
		this.webView = (WebView)rootView.findViewById(R.id.web_albums);
		this.webView.setWebViewClient(new GameWebViewClient(this));
		WebSettings wvs = this.webView.getSettings();
		wvs.setJavaScriptEnabled(true);
		// Scripts in pages loaded here can reach the WebGameBridge under the JavaScript name
		// "yopuzzle"; JavaScript is enabled just above so that this can work.
		this.webView.addJavascriptInterface(this.callback, "yopuzzle");
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.webView.setOnTouchListener(new FocusOnTouchListener(this));
		loadingView = rootView.findViewById(R.id.loading_scrl_view);
		albumGrid = (GridView)rootView.findViewById(R.id.gridview_default_albums);
		// The loading panel and the flipper start hidden; showAlbum, switchView and showLoadFailed
		// make them visible.
		loadingView.setVisibility(View.GONE);
		this.albumAdapter = new AlbumAdapter(this,this.context);
		albumGrid.setAdapter(this.albumAdapter);
		albumGrid.setOnItemClickListener(new AlbumItemClickListener(this));
		viewFlipper = (ViewFlipper)rootView.findViewById(R.id.LoadWebFlipper);
		viewFlipper.setVisibility(View.GONE);
		viewFlipper.setClickable(true);
		Button reloadBtn = (Button)rootView.findViewById(R.id.BtnReload);
		reloadBtn.setOnClickListener(this.clickListener);
		this.reloadButton = reloadBtn;
		Button setNetBtn = (Button)rootView.findViewById(R.id.BtnSetNet);
		setNetBtn.setOnClickListener(this.clickListener);
		this.setNetButton = setNetBtn;
    }

	public View getView() {
		return(this.rootView);
	}
	/**
	 * アルバムのロード
	 * @param id Load Album
	 */
	public void showAlbum(int id) {
		String url = null;
		// Only ids 0, 2, 4 and 21 map to an address; any other id leaves url null, and the whole
		// method then does nothing.
		switch (id) {
		case 0:
			url = "https://www.photo-site.example/m/albums_v3/hot";
			break;

		case 2:
			url = "https://www.photo-site.example/m/account_v1/info";
			break;
		
		case 4:
			url = "https://www.photo-site.example/m/zone_v1/home";
			break;
		case 21:
			url = "https://www.photo-site.example/m/albums_v3/hot";
			break;
		}
		if ( url != null ) {
			String fullUrl = UrlUtils.prepareUrl(this.context, url);
			// When the same album is requested again, the load is skipped if the page on screen
			// still matches the new address. The last two characters are dropped before the prefix
			// test when the last '/' comes after index 4 and is not the final character: for a
			// 40-character address with its last '/' at index 30, the first 38 characters must
			// match. The load is also skipped whenever loadState is STATE_ALBUM_OPEN.
			if ( this.currentAlbum == id ) {
				boolean isLoaded = false;
				String shownUrl = this.webView.getUrl();
				int urlLength = fullUrl.length();
				int i = fullUrl.lastIndexOf('/');
				int trimLength = ( i > 4 && i < urlLength-1 ) ? 2 : 0;
				int prefixLength = urlLength - trimLength;
				String urlPrefix = fullUrl.substring(0, prefixLength );
				if ( shownUrl != null ) {
					isLoaded = shownUrl.startsWith(urlPrefix);
				}
				if ( isLoaded || this.loadState == AlbumChooser.STATE_ALBUM_OPEN ) return;
			}
			
			// This cancels the tasks posted for the previous load, so a timeout left over from it
			// cannot mark the new load as failed.
			stopLoading();
			
			this.currentAlbum = id;
			this.currentUrl = fullUrl;
			this.webView.clearHistory();
			this.viewFlipper.clearAnimation();
			this.viewFlipper.setVisibility(View.GONE);
			this.webView.setVisibility(View.GONE);
					
			this.loading = true;
        
			// Album 21 loads no page; it shows flipper child 2 and tells the adapter to hide the
			// search album, while every other album loads its address into the WebView.
			if ( this.currentAlbum != 21 ) {
				
				this.webView.clearView();
 				this.webView.loadUrl(this.currentUrl);
				this.loadState = STATE_LOADING;
            	// loadState is already STATE_LOADING when this posted task runs. If stopLoading or
            	// a later state change comes first, ShowLoadingTask finds another state and leaves
            	// the views alone. The timeout fires 20000 ms later.
            	this.webView.post(showLoadingTask);
       			this.webView.postDelayed(timeoutTask, LOAD_TIMEOUT_MS);
        		this.albumAdapter.setSearchAlbumShown(true);
       			
        	} else {
        		
        		this.albumAdapter.setSearchAlbumShown(false);
        		this.viewFlipper.setDisplayedChild(2);
        		this.viewFlipper.setVisibility(View.VISIBLE);
        		
        	}
 			this.loadingView.clearAnimation();
			this.loadingView.setVisibility(View.VISIBLE);
       		// Only albums 0 and 21 keep the built-in album grid visible under the web content; the
       		// same rule is repeated in showLoadFailed.
       		if ( this.currentAlbum == 0 || this.currentAlbum == 21 ) {
            	this.albumGrid.setVisibility(View.VISIBLE);
      		} else {
        		this.albumGrid.setVisibility(View.GONE);        				
        	}        	
        }
	}
	public void onDestroy(){
	}
	/** 現在のアルバム */
	public int getCurrentAlbum() {
		return(this.currentAlbum);
	}
	/** ロードストップ */
	public void stopLoading() {
		// Only the loading and timeout tasks are cancelled, so a reload countdown that is already
		// running keeps going after this call.
		this.webView.removeCallbacks(this.showLoadingTask);
		this.webView.removeCallbacks(this.timeoutTask);
 		this.loading = false;
 		this.loadState = STATE_NONE;
		this.webView.stopLoading();
	}
	/** リロード */
	public void reload() {
		int albumid = this.currentAlbum;
		// Resetting currentAlbum to -1 first makes showAlbum skip its same-album shortcut, which
		// forces a fresh load of the same id.
		this.currentAlbum = -1;
		showAlbum(albumid);
	}
	/**
	 * Show the load-failed page and start the reload countdown
	 */
	final void showLoadFailed() {
		// The guard stops a second failure report from posting another countdown while the failed
		// page is already on screen; two chains of the countdown task would each decrement the
		// shared counter every second.
		if (this.viewFlipper.getDisplayedChild() != 1 || this.viewFlipper.getVisibility() != View.VISIBLE) {
			this.viewFlipper.setDisplayedChild(1);
			this.viewFlipper.setVisibility(View.VISIBLE);
			this.webView.post(this.reloadCountdownTask);
 			this.loadingView.clearAnimation();
       		if ( this.currentAlbum == 0 || this.currentAlbum == 21 ) {
            	this.albumGrid.setVisibility(View.VISIBLE);
      		} else {
        		this.albumGrid.setVisibility(View.GONE);        				
        	}        	
		}
		
	}
	/**
	 * View切り替え
	 * @param showLoading
	 */
	void switchView(boolean showLoading) {
		// true shows flipper child 0 with a fade-in and hides the page. false fades the flipper
		// out, slides the loading panel up and away, and slides the WebView in.
		if ( showLoading ){
			Animation animation = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_in);
			this.viewFlipper.setAnimation(animation);
			this.viewFlipper.setDisplayedChild(0);
			this.viewFlipper.setVisibility(View.VISIBLE);
        	this.webView.setVisibility(View.GONE);        	
		}else{
			Animation fadeOut = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_out);
			this.viewFlipper.setAnimation(fadeOut);
			this.viewFlipper.setDisplayedChild(0);
			this.viewFlipper.setVisibility(View.GONE);
			Animation pushUpOut = AnimationUtils.loadAnimation(this.context, R.anim.push_up_out);
			this.loadingView.setAnimation(pushUpOut);
			this.loadingView.setVisibility(View.GONE);
			Animation pushUpIn = AnimationUtils.loadAnimation(this.context, R.anim.push_up_in);
			this.webView.setAnimation(pushUpIn);
			this.webView.setVisibility(View.VISIBLE);
		}
	}
}
