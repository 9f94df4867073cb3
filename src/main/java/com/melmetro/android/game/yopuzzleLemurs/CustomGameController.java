/*
 * Keeps the custom-game choices (grid size, shape, rotation, cut style, distortion and game type)
 * and mirrors them in the screen's labels, ViewFlippers and a PathView preview.
 * CustomClickListener is created here and attached to the buttons in bindViews. It calls
 * adjustPieces, adjustShape and flip to change the fields, and reads them back when play is
 * pressed. Each change of grid or shape passes the current columns, rows, shape and distortion to
 * PathView.configure. setGameType applies each type's defaults and hides the choices that type
 * does not offer.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzleLemurs.ui.PathView;

/*
 * This class encapsulates the UI and controller for configuring custom games.
 */
public class CustomGameController
{
	/**
	 * columns and rows start equal and adjustPieces always moves or resets them together, so the
	 * grid chosen here stays square.
	 */
	int columns = 3;
	int rows = 3;
	/**
	 * -1 means a random shape. adjustShape keeps the value within -1 to 40.
	 */
	int shape = -1;
	int distortion = 0;
	int cutStyle = 2;
	/**
	 * Holds the index of rotationFlipper's displayed child, as returned by flip. setGameType
	 * resets it to 0.
	 */
	int rotation = 0;
	int gameType = 0;
	
	private View rootView;
	private PathView previewView;
	private ViewFlipper piecesFlipper;
	private ViewFlipper shapesFlipper;
	private ViewFlipper extraFlipper;
	private LinearLayout shapeLayout;
	private LinearLayout rotationLayout;
	/**
	 * Package-visible so the listener can pass it to flip.
	 */
	ViewFlipper rotationFlipper;
	private View.OnClickListener clickListener = new CustomClickListener(this);
	
	private Context context;
	SoundManager soundManager;
	Handler handler;
	
	final private Animation enterFromLeft;
    final private Animation enterFromRight;
    final private Animation exitToRight;
    final private Animation exitToLeft;

	/**
	 * bindViews must run before setGameType, which uses the layouts, the flippers and previewView.
	 * Because gameType starts at 0, passing 0 makes setGameType return at once and the labels keep
	 * their layout text.
	 */
	CustomGameController(Context context, View view, Handler handler, SoundManager soundManager, int gameType)
	{
		this.context = context;
		this.soundManager = soundManager;
		this.handler = handler;
		
		enterFromLeft = AnimationUtils
		.makeInAnimation(this.context, true);
		enterFromRight = AnimationUtils
		.makeInAnimation(this.context, false);
		exitToRight = AnimationUtils.makeOutAnimation(this.context, false);
		exitToLeft = AnimationUtils.makeOutAnimation(this.context, true);
		bindViews(view);
		setGameType(gameType);
	}
	
	/**
	 * Both bounds wrap around. With GameLimits at 3 and 10, stepping back from 3 gives 2, which is
	 * below the minimum, so both sides become 10. Stepping forward from 10 gives 11, so both
	 * become 3.
	 */
	final void adjustPieces(int direction)
	{
		columns += direction;
		rows += direction;
		if (columns < GameLimits.minSize || rows < GameLimits.minSize)
		{
			columns = GameLimits.maxSize;
			rows = GameLimits.maxSize;
		}
		else if (columns > GameLimits.maxSize || rows > GameLimits.maxSize)
		{
			columns = GameLimits.minSize;
			rows = GameLimits.minSize;
		}
		updatePiecesLabel();
		previewView.configure(columns, rows, shape, distortion);
	}
	
	/**
	 * The range -1 to 40 wraps: 40 + 1 becomes -1 (random), and -1 - 1 becomes 40.
	 */
	final void adjustShape(int direction)
	{
		shape += direction;
		if (shape < -1)
		{
			shape = 40;
		}
		if (shape > 40)
		{
			shape = -1;
		}
		updateShapeLabel();
		previewView.configure(columns, rows, shape, distortion);
	}

	private void updateShapeLabel()
	{
		// The two flipper children alternate, with even shapes on child 0 and odd shapes on child
		// 1. The text is written into the child that is about to be shown.
		int index = shape % 2;
		String shapeString;
		if (shape == -1)
		{
			shapeString = context.getString(R.string.text_random_shape);
			// In Java, -1 % 2 is -1, which is not a child index, so the random label is pinned to
			// child 1.
			index = 1;
		}
		else
		{
			shapeString = String.format("%d", shape);
		}		
		((TextView) shapesFlipper.getChildAt(index)).setText(shapeString);
		shapesFlipper.setDisplayedChild(index);
	}

	private void updatePiecesLabel()
	{
		// Square grids use child 0 and others child 1. A 4 by 4 grid shows "4 x 4 (16)".
		int index = 1;
		String pieceString = String.format("%d x %d (%d)",
    			columns, rows,
    			columns * rows);
		if (columns == rows)
		{
			index = 0;
		}
		((TextView) piecesFlipper.getChildAt(index)).setText(pieceString);
		piecesFlipper.setDisplayedChild(index);
	}

	// Cycle through the flipper's children forward or backward.
    final int flip(ViewFlipper flipper, boolean forward) {
    	// Automatic flipping is stopped first so that only this method changes the child. Both
    	// directions wrap: with 3 children, forward from child 2 shows child 0, and backward from
    	// child 0 shows child 2. The returned index is what the listener stores as rotation.
    	flipper.stopFlipping();
        int index = flipper.getDisplayedChild();
        int count = flipper.getChildCount();
        
        if (forward) {
        		index++;
        	if (index >= count) {
        		flipper.setDisplayedChild(0);
        	} else {
        		flipper.showNext();
        	}
        } else {
        	index--;
        	if (index < 0) {
        		flipper.setDisplayedChild(count - 1);
        	} else {
        		flipper.showPrevious();
        	}
        }
        return flipper.getDisplayedChild();
    }
    
    private void bindViews(View view)
    {
    	rootView = view;
    	Button btnBack = (Button) rootView.findViewById(R.id.BtnCustomBack);
    	// The back button may be absent from the layout, so it alone is null-checked. The other
    	// lookups are cast and used directly, so those ids must exist in the view.
    	if (btnBack != null)
    		btnBack.setOnClickListener(clickListener);
    	
		((Button) rootView.findViewById(R.id.BtnPlayCustom)).setOnClickListener(clickListener);
		((Button) rootView.findViewById(R.id.BtnPiecesNext)).setOnClickListener(clickListener);
		((Button) rootView.findViewById(R.id.BtnPiecesPrev)).setOnClickListener(clickListener);
		((Button) rootView.findViewById(R.id.BtnShapeNext)).setOnClickListener(clickListener);
		((Button) rootView.findViewById(R.id.BtnShapePrev)).setOnClickListener(clickListener);
		((Button) rootView.findViewById(R.id.BtnRotationNext)).setOnClickListener(clickListener);
		((Button) rootView.findViewById(R.id.BtnRotationPrev)).setOnClickListener(clickListener);
				
		rotationFlipper = (ViewFlipper)rootView.findViewById(R.id.VfRotation);
		piecesFlipper = (ViewFlipper)rootView.findViewById(R.id.vf_pieces);
		shapesFlipper = (ViewFlipper)rootView.findViewById(R.id.vf_shapes);
		shapeLayout = (LinearLayout)rootView.findViewById(R.id.LayoutShape);
		rotationLayout = (LinearLayout)rootView.findViewById(R.id.LayoutRotation);

    	FrameLayout puzzleContainer = (FrameLayout) rootView.findViewById(R.id.puzzle_container);
		// The preview is built here and configured with the starting fields before being added to
		// the container at its wrapped size. This ordering is why setGameType and the adjust
		// methods can call configure on it.
		previewView = new PathView(context);
		previewView.configure(columns, rows, shape, distortion);
		puzzleContainer.addView(previewView, new FrameLayout.LayoutParams(
    		FrameLayout.LayoutParams.WRAP_CONTENT, 
            FrameLayout.LayoutParams.WRAP_CONTENT));
    }
    
    /*
     * Configure the setting based on the type of game and show/hide the 
     * appropriate set of configuration.
     */
	public void setGameType(int type)
	{
		// Repeating the current type returns without touching any view or field.
		if (type == gameType)
		{
			return;
		}
		gameType = type;
		// Both sections are made visible before the switch, so moving away from a type that hid
		// them brings them back.
		shapeLayout.setVisibility(View.VISIBLE);
		rotationLayout.setVisibility(View.VISIBLE);
		rotationFlipper.setDisplayedChild(0);
		if (extraFlipper != null)
		{
			extraFlipper.setDisplayedChild(0);
		}
		// Rotation and cut style return to their defaults, matching the rotation flipper being
		// reset to child 0 above.
		rotation = 0;
		cutStyle = 2;
		switch (type)
		{
		// Types 1 and 6 keep the chosen shape and use distortion 1.
		case 1:
		case 6:
			distortion = 1;
			break;
		// These types force shape 0 and distortion 0 and hide both the shape and rotation choices.
		case 2:
		case 3:
		case 4:
		case 7:
		case 8:
			shape = 0;
			distortion = 0;
			shapeLayout.setVisibility(View.GONE);
			rotationLayout.setVisibility(View.GONE);
			break;
		case 5:
			shape = 0;
			distortion = 0;
			rotationLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Both labels and the preview are refreshed after the switch, because the type may have
		// replaced shape and distortion.
		updateShapeLabel();
		updatePiecesLabel();		
		previewView.configure(columns, rows, shape, distortion);
	}
}
