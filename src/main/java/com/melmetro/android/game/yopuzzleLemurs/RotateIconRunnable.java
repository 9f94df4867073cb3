/*
 * Starts an endless wobble on an icon, rotating it between -5 and 5 degrees around its centre,
 * reversing direction every 1200 ms pass with an overshoot at each end.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

class RotateIconRunnable implements Runnable {
    final ImageView icon;
    final YoPuzzle puzzle;
    RotateIconRunnable(YoPuzzle puzzle, ImageView icon) {
        this.puzzle = puzzle;
        this.icon = icon;
    }
    @Override
    public void run() {
        // Sizes are read when this runs, so it must run after layout; before layout both are 0 and
        // the pivot falls on the top-left corner.
        float centerX = icon.getWidth() * 0.5f;
        float centerY = icon.getHeight() * 0.5f;
        
        RotateAnimation rotation = new RotateAnimation(-5, 5, centerX, centerY);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setRepeatMode(Animation.REVERSE);
        rotation.setDuration(1200);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new OvershootInterpolator());
        icon.startAnimation(rotation);
    }
}
