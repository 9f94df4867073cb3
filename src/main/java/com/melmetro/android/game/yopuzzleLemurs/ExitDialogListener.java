/*
 * Acts on a confirm-dialog button according to puzzle.dialogId, which chooses what the positive
 * (2) and negative (3) buttons do. Every press plays the click sound first; any other value, such
 * as the back key's 1, does nothing further.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final YoPuzzle puzzle;
    
    ExitDialogListener(YoPuzzle puzzle) {
        this.puzzle = puzzle;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        puzzle.soundManager.playClick();
        // 2 is the positive button, 3 the negative button of DialogBuilder
        if (which == 2) {
            switch (puzzle.dialogId) {
            case 0:
            case 6:
            case 7:
                puzzle.finish();
                break;
                
            case 1:
                try {
                    // If the Wi-Fi settings screen cannot be started, the wireless settings screen
                    // is tried; only when that fails too does a long toast report it.
                    puzzle.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception ex) {
                    try {
                        puzzle.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    } catch (Exception e2) {
                        Toast.makeText(puzzle, R.string.no_network_activity, Toast.LENGTH_LONG).show();
                    }
                }
                break;
                
            case 2:
                puzzle.rateGame(false);
                break;

            case 3:
                String key = puzzle.settings.getCurrentKey();
                // A key of four characters or fewer is not opened as a link.
                if (key.length() > 4) {
                    Uri url = Uri.parse(key);
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    puzzle.startActivity(intent);
                }
                break;
                
            case 4:
                puzzle.startLastPuzzle();
                break;  

            default:
                break;
            }            
        } else if (which == 3) {
            // The negative button gives ids other actions: 0 rates the game, 1 returns to the
            // menu, 2 sends feedback, and 6 and 7 call initLicense.
            switch (puzzle.dialogId) {
            case 0:
                puzzle.rateGame(false);
                break;
            case 1:
                puzzle.showPage(YoPuzzle.PAGE_MENU);
                break;
            case 2:
                puzzle.sendFeedbackEmail();
                break;
            case 6:    
            case 7:
                puzzle.initLicense();
                break;
            default:
                break;
            }
        }        
    }
}
