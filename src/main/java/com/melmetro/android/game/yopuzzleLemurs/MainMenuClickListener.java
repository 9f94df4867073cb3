/*
 * Maps main-menu button ids to pages after playing the click sound: new game, more and the
 * sign-status label open the albums page with arguments 0, 4 and 2, and load opens the saved-games
 * page; other ids do nothing.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.view.View;

class MainMenuClickListener implements View.OnClickListener {
    final YoPuzzle puzzle;
    MainMenuClickListener(YoPuzzle puzzle) {
        this.puzzle = puzzle;
    }
    @Override
    public void onClick(View v) {
        puzzle.soundManager.playClick();
        switch(v.getId()) {
        case R.id.BtnNewGame:
            puzzle.showPageWithArg(YoPuzzle.PAGE_ALBUMS, 0);
            break;
            
        case R.id.BtnLoadGame:
            puzzle.showPage(YoPuzzle.PAGE_SAVED);
            break;
            
        case R.id.BtnMainMore:
            puzzle.showPageWithArg(YoPuzzle.PAGE_ALBUMS, 4);
            break;
            
        case R.id.tv_sign_status:
            puzzle.showPageWithArg(YoPuzzle.PAGE_ALBUMS, 2);
            break;

        default:
            break;
        }
        
    }
}
