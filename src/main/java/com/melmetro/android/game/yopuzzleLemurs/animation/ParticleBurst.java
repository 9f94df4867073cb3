/*
 * Draws bursts of star glyphs flying out from several points around the view centre. The
 * constructor builds a fixed pool of ringCount × particlesPerRing particles but leaves remaining
 * at 0, so nothing shows until restart() picks a new easing curve and seeds every particle.
 * Callers then alternate advance(millis), which moves and fades the particles, with draw(canvas).
 * Once remaining reaches zero, or cancel() sets it there, both methods return at once. All
 * particles in a burst share one interpolator and one elapsed clock.
 */
package com.melmetro.android.game.yopuzzleLemurs.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class ParticleBurst {

	private Interpolator interpolator;
	/**
	 * Pool reused by initParticles, which indexes it up to ringCount × particlesPerRing, so it
	 * must hold at least that many.
	 */
	private ArrayList particles;
	private int width = 320;
	private int height = 480;
	private float scale;
	/**
	 * Count of still-active particles; zero means idle, and draw and advance do nothing.
	 */
	private int remaining = 0;

	/**
	 * Milliseconds since the last restart; each particle's progress is this divided by its own
	 * duration.
	 */
	private int elapsed;
	private Random random = new Random();

	private int particlesPerRing = 20;
	private int ringCount = 5;

	private static final String[] stars = new String[] { "\u2605", // star dark
			"\u2606", // star white中空
	};

	private Paint paint;
	private static final int[] colors = new int[] { 0x6699FF, 0x99CC33, 0xFFCC00, 0x3366CC, 0x00CC00, 0xFF9900,
			0x003399, 0xFF6600, 0xFF6600, 0xCC0000 };

	/**
	 * density only scales particle sizes; width and height set the burst centres and travel
	 * radius.
	 */
	public ParticleBurst(int width, int height, float density) {
		this.width = width;
		this.height = height;
		this.scale = density;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);

		interpolator = MotionUtils.randomInterpolator();

		particles = new ArrayList();
		for (int i = 0; i < ringCount; i++) {
			for (int j = 0; j < particlesPerRing; j++) {
				particles.add(new Particle(this));
			}
		}
	}

	/**
	 * Resets elapsed and re-seeds every particle, so calling it mid-burst starts all of them over.
	 */
	public void restart() {
		interpolator = MotionUtils.randomInterpolator();
		initParticles();
	}

	public void cancel() {
		remaining = 0;
	}

	public void draw(Canvas canvas) {
		if (remaining < 1) {
			return;
		}

		Iterator iterator = particles.iterator();
		while (iterator.hasNext()) {
			Particle particle = (Particle) iterator.next();
			if (!particle.active)
				continue;

			// About one draw in ten a particle is painted white, chosen afresh each frame, so its
			// colour flickers.
			if (random.nextInt(10) == 9) {
				paint.setColor(0xffffff); // 白色
			} else {
				paint.setColor(particle.color);
			}

			// Must follow setColor: the colour constants carry no alpha byte and setColor replaces
			// alpha, so this order restores the faded value.
			paint.setAlpha(particle.alpha);

			int x = particle.x;
			int y = particle.y;
			int size = particle.size;

			// Type 0 is a circle of radius size, type 1 a square of side size centred on the
			// point, anything else the particle's text at that text size.
			if (particle.type == 0) {
				canvas.drawCircle(x, y, size, paint);
			} else if (particle.type == 1) {
				int w = size / 2;
				int h = size / 2;
				canvas.drawRect(x - w, y - h, x + w, y + h, paint);
			} else {
				paint.setTextSize(size);
				canvas.drawText(particle.text, x, y, paint);
			}
		}
	}

	public int advance(long millis) {

		if (remaining < 1) {
			return 0;
		}
		elapsed += millis;
		Iterator iterator = particles.iterator();
		while (iterator.hasNext()) {
			Particle particle = (Particle) iterator.next();
			if (!particle.active)
				continue;

			// 当前动画已经进行的比例
			float ratio = elapsed / (float) particle.duration;
			// 根据插值器算法，算出动画进行比例值 0~ +（overshoot） ~ 1
			float ip = interpolator.getInterpolation(ratio);

			// 透明度的计算
			particle.alpha = (Math.round(particle.maxAlpha * ip * 2));
			// Alpha above ramps at twice the eased progress, reaching full at halfway; curves that
			// anticipate or overshoot can push it negative or past 255, hence both bounds. For
			// example ip 0.3 gives round(255 × 0.6) = 153.
			if (particle.alpha < 0) {
				particle.alpha = 0;
			} else if (particle.alpha > 255) {
				particle.alpha = 255;
			}

			// 计算位置
			float d = particle.radius * ip;
			// Moves along the particle's fixed heading from its origin by radius × eased progress;
			// the int casts truncate toward zero.
			particle.x = particle.originX + (int) (Math.cos(particle.angle) * d);
			particle.y = particle.originY + (int) (Math.sin(particle.angle) * d);

			// Retired only once progress passes 1, so each particle gets a final frame at or
			// beyond full radius.
			if (ratio > 1) {
				particle.active = false;
				remaining--;
			}
		}

		// 1 tells the caller to redraw; 0 means idle.
		return 1;
	}

	/**
	 * Places ringCount burst centres around the view centre, each a random step further round, and
	 * gives every particle in a ring a random heading, duration, travel radius and colour.
	 */
	private void initParticles() {
		int particleIndex = 0;
		int cx = width / 2;
		int cy = height / 2;
		int angle = random.nextInt(360);
		// With 5 rings the step is 36 degrees; each ring turns 36 to 71 degrees past the last, so
		// the five centres span 180 to 355 degrees.
		int angleStep = 360 / (ringCount * 2);
		float ringAngle = (float) Math.toRadians(angle); // 弧度制
		for (int k = 0; k < ringCount; k++) {
			angle = angleStep + random.nextInt(angleStep);
			ringAngle += (float) Math.toRadians(angle);
			// 爆发中心距画面中心为半宽/半高的一半
			int x = cx + (int) (Math.cos(ringAngle) * (cx / 2));
			// Centres lie on an ellipse with radii of half the half-width and half-height, e.g. 80
			// by 120 around (160, 240) for a 320×480 view.
			int y = cy + (int) (Math.sin(ringAngle) * (cy / 2));

			for (int p = 0; p < particlesPerRing; p++) {
				Particle pc = (Particle) particles.get(particleIndex);
				pc.angle = (float) Math.toRadians(random.nextInt(360));
				pc.originX = x;
				pc.originY = y;
				pc.alpha = 0; // 透明度
				pc.maxAlpha = 255;
				// Durations run 1000 to 1570 ms in 30 ms steps.
				pc.duration = 1000 + random.nextInt(20) * 30;
				// Width/2 − 10 plus 0 to 19, e.g. 150 to 169 for a width of 320.
				pc.radius = width / 2 - 10 + random.nextInt(20);// 运行半径
				pc.color = colors[random.nextInt(colors.length)];

				// 0 圆形 ； 1 矩形 ； 2文字提示
				pc.type = 2;
				// type is set to 2 just above, so only the text branch runs, giving a star glyph
				// of size 20 to 23 before scaling.
				int idx;
				if (pc.type == 0) {
					pc.size = 4 + random.nextInt(4);
				} else if (pc.type == 1) {
					pc.size = 8 + random.nextInt(4);
				}
				else {
					pc.size = 20 + random.nextInt(4);
					idx = random.nextInt(stars.length);
					pc.text = stars[idx];
				}
				// Scales by density, e.g. size 22 at density 1.5 becomes 33.
				pc.size = Math.round(scale * pc.size);
				pc.active = true;
				particleIndex++;
			}
		}

		elapsed = 0;
		// Every particle seeded above is active, so remaining is ringCount × particlesPerRing, 100
		// with the defaults.
		remaining = particleIndex;
	}

}
