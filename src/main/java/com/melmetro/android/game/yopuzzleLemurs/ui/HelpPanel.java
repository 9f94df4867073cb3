/*
 * Shows a game's tour as a click-through image sequence. setTour picks the first drawable and the
 * step count for a game type, and HelpClickListener advances frameIndex through the frames.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ViewSwitcher;

import com.melmetro.android.game.yopuzzleLemurs.R;

public class HelpPanel {

	int[] frames;
	int frameIndex;
	Context context;
	Handler handler;
	private ImageSwitcher switcher;
	private View root;
	private ViewSwitcher.ViewFactory viewFactory = new HelpImageViewFactory(this);
        
	public HelpPanel(Context context, View root, Handler handler ) {
		this.context = context;
		this.handler = handler;
		this.root = root;
		
		switcher = (ImageSwitcher)this.root.findViewById(R.id.game_help_imgswitcher);
		switcher.setFactory(viewFactory);
		switcher.setOnClickListener(new HelpClickListener(this));
	}
	
	public void setTour( int gameType ){
		int res=0;
		int steps = 0; 
		frames=null;
		switch( gameType ){
		case 1:
			res = R.drawable.tour_fill01;
			steps=4;
			break;
		case 2:
			res = R.drawable.tour_shuffle01;
			steps=4;
			break;
		case 3:
			res = R.drawable.tour_freeswap01;
			steps=3;
			break;
		case 4:
			res = R.drawable.tour_adjswap01;
			steps=4;
			break;
		case 5:
			res = R.drawable.tour_turn01;
			steps=3;
			break;
		case 6:
			res = R.drawable.tour_jigsaw01;
			steps=4;
			break;
		case 7:
			res = R.drawable.tour_scale01;
			steps=3;
			break;
		case 8:
			res = R.drawable.tour_rubik01;
			steps=3;
			break;
		}
		// Frames assume consecutive resource ids, so type 3 gives tour_freeswap01 and the next two
		// ids. An unknown type leaves steps at 0, which gives an empty array and leaves the
		// current image untouched.
		frames = new int[steps];
		for( int i=0; i<steps; ++i){
			frames[i] = res + i;
		}
		
		if( frames.length>0 ){
			switcher.setImageResource(frames[0]);
			// Resetting the index restarts the tour, including after an earlier tour has finished.
			frameIndex = 0;
		}
	}
}
