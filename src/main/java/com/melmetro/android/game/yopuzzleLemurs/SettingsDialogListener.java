/*
 * Applies the settings dialog's checkboxes when the positive button (2) is pressed: the sound,
 * music, save-picture and wallpaper choices go to puzzle.settings, and sound and music also go to
 * the sound manager. The view is the dialog's custom content, searched by id for each control.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

class SettingsDialogListener implements DialogInterface.OnClickListener {
    final View view;
    final YoPuzzle puzzle;
    SettingsDialogListener(YoPuzzle puzzle, View view) {
        this.puzzle = puzzle;
        this.view = view;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 2 is the positive button of DialogBuilder
        if (which == 2) {
            CheckBox cb = (CheckBox)view.findViewById(R.id.cb_sound);
            puzzle.soundManager.setSoundEnabled(cb.isChecked());
            
            puzzle.settings.setSoundEnabled(cb.isChecked());
            
            cb = (CheckBox)view.findViewById(R.id.cb_music);
            // Music changes only when the choice differs from the stored one, so confirming
            // without a change neither restarts nor stops the music.
            if (puzzle.settings.musicEnabled != cb.isChecked()) {
                puzzle.soundManager.setMusicEnabled(cb.isChecked());
                puzzle.settings.setMusicEnabled(cb.isChecked());
                // Enabling starts music at once with playMusic(1); disabling stops it.
                if (cb.isChecked()) {
                    puzzle.soundManager.playMusic(1);
                } else {
                    puzzle.soundManager.stopMusic();
                }
            }

            cb = (CheckBox)view.findViewById(R.id.cb_save_picture);
            puzzle.settings.setSavePictureEnabled(cb.isChecked());

            cb = (CheckBox)view.findViewById(R.id.cb_set_wallpaper);
            puzzle.settings.setSetWallpaperEnabled(cb.isChecked());
            
            Spinner sp = (Spinner)view.findViewById(R.id.screen_spinner);
            sp.getSelectedItemPosition();
        }
        // Runs for every button, after any settings have been applied.
        puzzle.soundManager.playClick();
    }
}
