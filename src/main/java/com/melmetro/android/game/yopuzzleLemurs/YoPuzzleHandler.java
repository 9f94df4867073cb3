/*
 * Turns message codes from other parts of the game into calls on the YoPuzzle activity: page
 * changes, dialogs, starting or deleting saved games, and sign-in refresh. Codes 9, 14 and 15 are
 * the ones VipCheckThread sends. Several codes carry data in msg.obj, which each case casts
 * without a check, so senders must pass the matching type; unknown codes are ignored.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class YoPuzzleHandler extends Handler {
    final YoPuzzle puzzle;
    YoPuzzleHandler(YoPuzzle puzzle) {
        this.puzzle = puzzle;
    }
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 0:
            // Attaches the challenge parameters to the current lastPuzzle before starting it, so
            // lastPuzzle must already be set.
            ChallengeParams p = (ChallengeParams)msg.obj;
            puzzle.lastPuzzle.stats = p;
            puzzle.startLastPuzzle();
            
            break;
            
        case 1:
            // arg1 is the page and arg2 its argument.
            puzzle.showPageWithArg(msg.arg1, msg.arg2);
            break;
            
        case 2:
            puzzle.showPage(YoPuzzle.PAGE_SETUP);
            break;
            
        case 3:
            puzzle.openMoreGames();
            break;
            
        case 4:
            puzzle.lastPuzzle = (SaveData)msg.obj;
            puzzle.showPage(YoPuzzle.PAGE_SETUP);
            puzzle.navBar.hide();
            break;
            
        case 5:
            puzzle.goBack();
            break;
            
        case 6:
            puzzle.showSettingsDialog();
            break;
            
        case 7:
            puzzle.rateGame(true);
            break;
            
        case 8:
            puzzle.showConfirmDialog(2);
            break;
            
        case 9:
            puzzle.showUpdateDialog();
            break;
            
        case 10:
            puzzle.lastPuzzle = (SaveData)msg.obj;
            puzzle.confirmChallenge();
            break;
            
        case 11: 
            SaveData saveData = (SaveData)msg.obj;
            puzzle.lastPuzzle = saveData;
            // The saved game becomes lastPuzzle even when its mode is invalid; in that case only
            // the not-game dialog is shown and the puzzle is not started.
            if (!GameSettings.isValidScreenMode(saveData.stats.game)) {
                puzzle.showNotGameDialog();
                break;
            }
            puzzle.startLastPuzzle();
            break;
            
        case 14:
            // Codes 14 and 15 both refresh the sign-in status; only the log line differs.
            Log.d("-[ YoPuzzle2 ]-", "Is vip!");
            puzzle.updateSignInStatus();
            break;
            
        case 15:
            Log.d("-[ YoPuzzle2 ]-", "Not vip!");
            puzzle.updateSignInStatus();
            break;
            
        case 16:
            // 16 and 17 open confirm dialogs 6 and 7, whose positive button closes the activity in
            // ExitDialogListener.
            puzzle.showConfirmDialog(6);
            break;
            
        case 17:
            puzzle.showConfirmDialog(7);
            break;
            
        case 19:
            puzzle.showPage(YoPuzzle.PAGE_SEARCH);
            break;
            
        case 20:
            puzzle.showPage(YoPuzzle.PAGE_GALLERY);
            break;
            
        case 21:
            String pathName = (String)msg.obj;
            puzzle.playSavedGame(pathName);
            break;
            
        case 22:
            String file = (String)msg.obj;
            // The game host releases the game only if it plays the file, but the saved-game files
            // are deleted either way.
            if (puzzle.puzzleView.matchesPuzzle(file)) {
                puzzle.puzzleView.releaseGame();
            }
            new SavedGame(puzzle).deleteFiles(file);
            break;
            
        case 23:
            puzzle.shareApp();
            break;
            
        case 24:
            puzzle.animateIcon();
            break;

        default:
            break;
        }
    }
}
