/*
 * Keeps one particle's state in plain package fields that the burst writes and reads directly; the
 * constructor stores nothing.
 */
package com.melmetro.android.game.yopuzzleLemurs.animation;

/**
 * One particle of a ParticleBurst; the burst sets and reads every field. type 0 is a circle,
 * 1 a square and 2 the text.
 */
class Particle {
	boolean active;
	int color;
	int alpha;
	int maxAlpha;
	int x;
	int y;
	int originX;
	int originY;
	int size;
	int type;
	String text;
	float angle;
	int duration;
	int radius;

	Particle(ParticleBurst burst) {
	}
}
