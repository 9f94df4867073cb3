/*
 * Shows the level result screen. showResult inflates the layout once and wires its buttons to one
 * shared listener. It then shows or hides the save and wallpaper buttons from GameSettings, writes
 * the score and total, and shows next level unless this was the last level. setNextVisible reads
 * the inflated view, so showResult must have run first.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleLemurs.GameSettings;
import com.melmetro.android.game.yopuzzleLemurs.R;

public class LevelDonePanel {
	
	private View view;
	private View.OnClickListener clickListener = new LevelDoneClickListener(this);
	private boolean lastLevel = false;
	Context context;
	Handler handler;
	private GameSettings options;

	public LevelDonePanel(Context context, Handler handler, GameSettings options) {
		this.context = context;
		this.handler = handler;
		this.options = options;
	}

	public View getView(){
		return view;
	}
	
	public void setNextVisible(boolean b){
		// On the last level a request to show the next button is ignored, while hiding always goes
		// through.
		if( !this.lastLevel || !b ){
			Button nextBtn = (Button)view.findViewById(R.id.BtnNextLevel);
			nextBtn.setVisibility( b ? View.VISIBLE : View.GONE );
		}
	}
	
	public void showResult( boolean last, int score, int total ){
		// Must be set before the setNextVisible call below, which reads it.
		this.lastLevel = last;
		if( view==null ){
			LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.level_done, null, false);
		}
		
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		view.setClickable(true);
		
		Button saveBtn = (Button)view.findViewById(R.id.BtnSavePicture);
		// Each listener binding is skipped if the layout lacks that button.
		if( saveBtn!=null ){
			saveBtn.setOnClickListener(clickListener);
		}

		Button wallpaperBtn = (Button)view.findViewById(R.id.BtnSetWallpaper);
		if( wallpaperBtn!=null ){
			wallpaperBtn.setOnClickListener(clickListener);
		}

		Button nextBtn = (Button)view.findViewById(R.id.BtnNextLevel);
		if( nextBtn!=null ){
			nextBtn.setOnClickListener(clickListener);
		}
		
		Button menuBtn = (Button)view.findViewById(R.id.BtnMainMenu);
		if( menuBtn!=null ){
			menuBtn.setOnClickListener(clickListener);
		}
		
		view.findViewById(R.id.BtnSavePicture)
			.setVisibility(options.savePictureEnabled? View.VISIBLE: View.GONE);

		view.findViewById(R.id.BtnSetWallpaper)
			.setVisibility(options.setWallpaperEnabled? View.VISIBLE: View.GONE);
		
		((TextView)view.findViewById(R.id.TextDoneMsg)).setText(
				context.getString(R.string.text_score) + score +
				"\n" + context.getString(R.string.text_total) + total );
		// Passing !last hides the button on the last level and shows it otherwise.
		setNextVisible(!last);
	}
}
