/*
 * Routes clicks from the custom-game screen's buttons to its CustomGameController, playing the
 * click sound before each action. The shape and pieces buttons step the controller's values, the
 * rotation buttons store the flipper's newly shown child, back sends message 5, and play packs the
 * chosen values into a ChallengeParams sent as message 0.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.os.Message;
import android.view.View;

class CustomClickListener implements View.OnClickListener
{
	final CustomGameController owner;
	
	CustomClickListener(CustomGameController owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		owner.soundManager.playClick();
		
		switch (v.getId())
		{
		case R.id.BtnShapePrev:
			owner.adjustShape(-1);
			break;
		case R.id.BtnShapeNext:
			owner.adjustShape(1);
			break;
		case R.id.BtnPiecesPrev:
			owner.adjustPieces(-1);
			break;
		case R.id.BtnPiecesNext:
			owner.adjustPieces(1);
			break;
		
    	case R.id.BtnRotationPrev:
    		owner.rotation = owner.flip(owner.rotationFlipper, false);
    		break;
    	case R.id.BtnRotationNext:
    		owner.rotation = owner.flip(owner.rotationFlipper, true);
    		break;
    	
    	case R.id.BtnCustomBack:
    		owner.handler.sendEmptyMessage(5);
    		break;

		case R.id.BtnPlayCustom:
            ChallengeParams settings = new ChallengeParams();
            settings.shape = owner.shape;
            settings.rotation = owner.rotation;
            settings.style = owner.cutStyle;
            settings.rows = owner.columns;
            settings.cols = owner.rows;
            // Mode 2 is the custom mode: SavedGame writes CustomSettings only for it, and its
            // configure methods read rows, cols and style from these settings.
            settings.gameMode = 2;
            settings.game = owner.gameType;
            settings.distortion = owner.distortion;
   			// The receiver of message 0 takes the settings from obj.
   			Message message = new Message();
   			message.what = 0;
   			message.obj = settings;
   			owner.handler.sendMessage(message);
   			break;
		default:
			break;
		}
	}
}
