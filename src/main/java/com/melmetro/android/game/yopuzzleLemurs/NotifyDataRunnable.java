/*
 * Refreshes the controller's grid adapter; it is posted to the UI thread after each thumbnail is
 * added.
 */
package com.melmetro.android.game.yopuzzleLemurs;

class NotifyDataRunnable implements Runnable {
    final ImageSearchController controller;
    NotifyDataRunnable(ImageSearchController owner) {
    	controller = owner;
    }
    
    @Override
    public void run() {
    	controller.adapter.notifyDataSetChanged();
    }
}
