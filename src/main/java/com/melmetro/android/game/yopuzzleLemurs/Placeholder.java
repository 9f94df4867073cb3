/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.melmetro.android.game.yopuzzleLemurs;

class Placeholder {
}
