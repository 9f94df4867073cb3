/*
 * Holds one grid thumbnail: its bitmap, which the adapter's clear recycles, and the result index
 * it opens.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.graphics.Bitmap;

final public class ResultImage {
    ResultImage(ImageResultAdapter parent, Bitmap b, int resultId) {
    	owner = parent;
    	bitmap = b;
    	id = resultId;
    }
    public Bitmap bitmap;
    public int id;
    final ImageResultAdapter owner;
}
