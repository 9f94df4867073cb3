/*
 * Wires the game setup screen. A gallery of game pictures chooses the game type, three radio
 * buttons choose the mode, and the start or custom button launches play through the shared
 * handler. GameSetupClickListener, GalleryItemSelectedListener and TitleViewFactory read the
 * panel's widgets and state through package fields. The constructor attaches one click listener to
 * each button, then builds the game section and then the mode section, which ends by selecting
 * mode 0.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.melmetro.android.game.yopuzzleLemurs.ImageGalleryAdapter;
import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.SoundManager;

public class GameSetupPanel {

	String[] gameTypeNames = null;
	private String[] modeNames = null;
	/**
	 * Maps gallery position to game type id: position i shows picture game_pic_0+i but means type
	 * GAME_TYPE_IDS[i]. Reordering this array changes which type each picture starts.
	 */
	public static final int[] GAME_TYPE_IDS = {6, 1, 2, 3, 4, 5, 7, 8};
	private TextSwitcher modeSwitcher = null;
	TextSwitcher titleSwitcher;
	Gallery gallery;
	Button prevButton, nextButton;
	private Button startButton;
	private Button customButton;
	
	private int mode; // game mode. 0: challenge mode, 1: kid mode, 2: custom mode
	/**
	 * Field initialisers run before the constructor body, so the listener exists when the buttons
	 * are wired.
	 */
	private View.OnClickListener clickListener = new GameSetupClickListener(this);
	final Handler handler;
	final SoundManager soundManager;
	private ViewSwitcher.ViewFactory viewFactory;

	public GameSetupPanel(Context context, View root, Handler guiHandler ){
		handler = guiHandler;
		soundManager = SoundManager.getInstance(context);
	
		Button backBtn = (Button)root.findViewById(R.id.BtnGameBack);
		// The back button may be absent from the layout, so it is the only button that is
		// null-checked.
		if( backBtn!=null ){
			backBtn.setOnClickListener(clickListener);
		}
		
		Button tourBtn = (Button)root.findViewById(R.id.BtnTour);
		tourBtn.setOnClickListener(clickListener);

		Button startBtn = (Button)root.findViewById(R.id.BtnStartPlay);
		startBtn.setOnClickListener(clickListener);
		startButton = startBtn;
		
		Button customBtn = (Button)root.findViewById(R.id.BtnCustomGame);
		customBtn.setOnClickListener(clickListener);
		customButton = customBtn;
		
		prevButton = (Button)root.findViewById(R.id.BtnGamePrev);
		prevButton.setOnClickListener(clickListener);
		
		nextButton = (Button)root.findViewById(R.id.BtnGameNext);
		nextButton.setOnClickListener(clickListener);
		
		// The factory must exist before both sections call setFactory on their switchers.
		viewFactory = new TitleViewFactory(this, context);

		initGameSection(context, root);
		
		// Runs after startButton and customButton are stored, because its setMode(0) call toggles
		// their visibility.
		initModeSection(context, root);
	}
	
	final int getGameType(){
		// Reads the current position on each call; for example, position 1 gives type 1.
		return GAME_TYPE_IDS[gallery.getSelectedItemPosition()];
	}
	
	final int getMode(){
		return this.mode;
	}
        
    int scrollGallery(Gallery gallery, boolean right) {
    	// Sends a simulated D-pad key to the gallery. Only the keyCode argument picks the
    	// direction, and the method returns the position after the move.
    	gallery.onKeyDown(right ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, 
    			new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN)); //move to the next or prev game
    	return gallery.getSelectedItemPosition();
    }
    
	final void setMode(int mode){
		// Values of 3 and above are ignored, leaving the mode and the buttons unchanged.
		if( mode<3 ){
			this.mode=mode;
			modeSwitcher.setText(modeNames[this.mode]);
			// Custom mode hides start and shows the custom button; the other modes do the reverse.
			if( mode==2 ){
				startButton.setVisibility(View.GONE);
				customButton.setVisibility(View.VISIBLE);
			} else {
				startButton.setVisibility(View.VISIBLE);
				customButton.setVisibility(View.GONE);
			}
		}
	}

	private void bindRadioButtons( View root, int[] radioIds, int[] radioValues, int defValue ){
		// If the arrays differ in length, nothing is bound. Otherwise each radio gets the shared
		// listener, and the one whose value equals defValue is checked.
		if( radioIds.length==radioValues.length ){
			for( int i=0; i<radioValues.length; ++i ){
				RadioButton radioBtn = (RadioButton)root.findViewById(radioIds[i]);
				radioBtn.setOnClickListener(clickListener);
				
				if( radioValues[i]==defValue ){
					radioBtn .setChecked(true);
				}
			}
		}
	}
	
	private void initModeSection(Context context, View root){
		modeNames = context.getResources().getStringArray(R.array.game_mode);
		modeSwitcher = (TextSwitcher)root.findViewById(R.id.mode_title);
		modeSwitcher.setFactory(viewFactory);
		
		bindRadioButtons(root, 
		  new int[]{R.id.RbChallengeMode, R.id.RbKidMode, R.id.RbCustomMode},
		  new int[]{0,1,2}, 0);
		
		setMode(0);
	}
	
	private void initGameSection(Context context, View root) {
		gameTypeNames = context.getResources().getStringArray(R.array.game_type);
		titleSwitcher = (TextSwitcher) root.findViewById(R.id.game_title);
		titleSwitcher.setFactory(viewFactory);

		gallery = (Gallery)root.findViewById(R.id.game_gallery);
		int len = GAME_TYPE_IDS.length;
		int[] pics = new int[len];
		for( int i=0; i<len; ++i){
			// Assumes game_pic_0 and the next seven drawables have consecutive resource ids.
			pics[i] = R.drawable.game_pic_0 + i;
		}
		ImageGalleryAdapter adapter = new ImageGalleryAdapter(context, pics);		
		adapter.setThumbSize(100, 100);
		gallery.setAdapter(adapter);
		gallery.setClickable(true);
		gallery.setFocusable(true);
		gallery.setFocusableInTouchMode(true);
		gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
		gallery.setOnItemClickListener(new GameGalleryClickListener(this));
	}
}
