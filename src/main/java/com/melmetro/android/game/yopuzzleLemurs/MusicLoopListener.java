package com.melmetro.android.game.yopuzzleLemurs;

import android.media.MediaPlayer;

class MusicLoopListener implements MediaPlayer.OnCompletionListener {
    
    final SoundManager manager;
    MusicLoopListener(SoundManager m) { manager = m; }
    
    @Override
    public void onCompletion(MediaPlayer mp) {

    	// After three loops the background music switches to a new random track.
    	++manager.completedLoops;
        // After the third completion of a background track (index 2), a new random track starts.
        // Otherwise the same track restarts, so music loops by hand.
        if (manager.completedLoops == 3 && manager.currentMusic == 2)
        	manager.playMusic(2);
        else {
        	mp.start();
        }
    }
}
