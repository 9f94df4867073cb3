/*
 * Keeps one process-wide player for short effects and looped background music, built from the
 * application context on the first getInstance call. Effects are loaded once into a SoundPool
 * under keys 1 to 10 and, when enabled, play at the current music-stream volume. Music uses a
 * single MediaPlayer that playMusic replaces. The loop listener counts completions in the shared
 * currentMusic and completedLoops fields to restart or swap the track.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Random;

public class SoundManager {
	
	private Context context;
    private SoundPool soundPool;
    private AudioManager audioManager;
    private HashMap soundIds;
    private boolean soundEnabled = true;
    private boolean musicEnabled = true;
    
    /**
     * 0 means no music; 1 is the menu track and 2 a random background track.
     */
    int currentMusic = 0;
    /**
     * Counted up by the loop listener and reset to 0 whenever a new track starts.
     */
    int completedLoops = 0;
    private MediaPlayer player = null;
    
    private static SoundManager instance = null;

    private SoundManager(Context context) {
    	this.context = context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        loadSounds();
    }
    
    public static SoundManager getInstance(Context context) {
    	if (instance == null) {
    		// Storing the application context means the singleton does not hold on to the context
    		// the caller passed in.
    		instance = new SoundManager(context.getApplicationContext());
    	}
    	return instance;
    }
    
    private void loadSounds() {
        // At most 5 effects play at once, all on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap();
        soundIds.put(1, soundPool.load(context, R.raw.sound_win, 1));
        soundIds.put(2, soundPool.load(context, R.raw.sound_click, 1));
        soundIds.put(3, soundPool.load(context, R.raw.sound_start, 1));
        soundIds.put(4, soundPool.load(context, R.raw.sound_join, 1));
        soundIds.put(5, soundPool.load(context, R.raw.sound_rotate, 1));
        soundIds.put(6, soundPool.load(context, R.raw.sound_lose, 1));
        soundIds.put(7, soundPool.load(context, R.raw.sound_move, 1));
        // Keys 8 and 9 are registered out of order, yet each matches its helper: playTurn uses 8
        // and playWrong uses 9.
        soundIds.put(9, soundPool.load(context, R.raw.sound_wrong, 1));
        soundIds.put(8, soundPool.load(context, R.raw.sound_turn, 1));
        soundIds.put(10, soundPool.load(context, R.raw.sound_swap, 1));
    }

    public void playSound(int index) {
        if (soundEnabled) {
            // Calculate the volume relative to the max
            float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The ratio of current to maximum stream volume gives a value from 0 to 1; e.g. level
            // 6 of 15 plays at 0.4.
            volume /= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            soundPool.play((Integer) soundIds.get(index), volume, volume, 1, 0, 1f); 
        }
    }
    
    public int getCurrentMusic() {
    	return currentMusic;
    }
    
    public void pauseMusic() {
    	if (player != null) {
    		player.pause();
    	}
    }
    
    public void resumeMusic() {
    	if (player != null) {
    		player.start();
    	}
    }
    
    public void stopMusic() {
    	if (player != null) {
    		// Release frees the player for good, so resumeMusic after a stop does nothing until
    		// playMusic builds a new one.
    		player.release();
    		player = null;
    		currentMusic = 0;
    	}
    }
    
    public void playMusic(int musicIndex) {
    	if (musicEnabled) {
    		
    		// Any running track is released first, even when the new index maps to no resource.
    		stopMusic();

        	int res = 0;
            switch (musicIndex) {
                case 1:
                	res = R.raw.music_menu_1;
                    break;
                case 2:
                	// Pick one of the background tracks at random.
                	Random r = new Random();
                	int type = r.nextInt(3);
                	int[] musicres = new int[]{ R.raw.music_bg_1, R.raw.music_bg_2, R.raw.music_bg_3 };
                	res = musicres[type];
                    break;
            }

            // Indexes other than 1 and 2 leave res at 0 and start nothing.
            if (res != 0) {
                player = MediaPlayer.create(context, res);
                if (player != null) {
                	currentMusic = musicIndex;
                	player.start();
                	// Resetting the count here gives each new background track three plays before
                	// the listener swaps it.
                	completedLoops = 0;
                	player.setOnCompletionListener(new MusicLoopListener(this));
                }
            }
    	}
    }
    
    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }
    
    public void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
    }
    
    // Helper methods
    public void playStart() {
        playSound(3);
    }
    
    public void playClick() {
        playSound(2);
    }
    
    public void playWin() {
        playSound(1);
    }
    
    public void playJoin() {
        playSound(4);
    }
    
    public void playRotate() {
        playSound(5);
    }
    
    public void playLose() {
        playSound(6);
    }
    
    public void playMove() {
        playSound(7);
    }
    
    public void playTurn() {
        playSound(8);
    }
    
    public void playWrong() {
        playSound(9);
    }
    
    public void playSwap() {
        playSound(10);
    }
    
    public void release() {
    	stopMusic();
    }
}
