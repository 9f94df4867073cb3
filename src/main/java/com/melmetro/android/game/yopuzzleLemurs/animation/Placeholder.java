/*
 * Empty package-private class with no fields or methods.
 */
package com.melmetro.android.game.yopuzzleLemurs.animation;

class Placeholder{
}
