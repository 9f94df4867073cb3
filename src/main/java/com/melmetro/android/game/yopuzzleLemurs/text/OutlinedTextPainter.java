/*
 * Draws a string twice at the same point, stroke first and fill second, so the fill sits inside an
 * outline. Call configure before drawing so that both paints share one text size.
 */
package com.melmetro.android.game.yopuzzleLemurs.text;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * draws text with an outline
 */
public class OutlinedTextPainter {

	private Paint fillPaint;
	private Paint strokePaint;

	public OutlinedTextPainter() {
		fillPaint = new Paint();
		strokePaint = new Paint();
	}

	/**
	 * sets text size, colors and outline width
	 */
	public void configure(int textSize, int fillColor, int strokeColor, int outlineWidth) {
		// setup paints
		fillPaint.setColor(fillColor);
		fillPaint.setTextSize(textSize);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(outlineWidth);
		strokePaint.setColor(strokeColor);
		strokePaint.setTextSize(textSize);
	}

	public void drawOutlined(Canvas canvas, String text, int x, int y) {
		// The stroke goes first; drawing it after the fill would paint the outline colour over the
		// fill's inner edge.
		canvas.drawText(text, x, y, strokePaint);
		canvas.drawText(text, x, y, fillPaint);
	}

	public int measureWidth(String text) {
		return (int)fillPaint.measureText(text);
	}

}
