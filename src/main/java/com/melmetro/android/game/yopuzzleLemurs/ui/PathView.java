/*
 * Draws a preview outline of a puzzle cut. configure asks PieceCutter for pieces at the view's
 * size, grid, shape and distortion, and onDraw strokes all piece outlines as one cached Path. The
 * view is square, sized once from the screen width, and reports that size whatever the measure
 * specs are. The path is built on the first draw after each configure, which resets it.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;

import com.melmetro.android.game.yopuzzleLemurs.GameLimits;
import com.melmetro.android.game.yopuzzleLemurs.PieceCutter;
import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;

import java.util.ArrayList;

public class PathView extends View {
	private int width=-1, height=-1;
	private int shape;
	private ArrayList pathList;
	protected PieceCutter generator;
	private int cols=GameLimits.minSize, rows=GameLimits.minSize;
	private int distortion=0;
	private final Path path = new Path();
	private final Paint paint = new Paint();
	
	public PathView(Context context) {
		super(context);
		generator = new PieceCutter();
		
		// Fields start at -1, so this runs on every construction. For example, a 1080-pixel-wide
		// portrait screen gives 540 by 540; landscape uses 0.3 of the width.
		if( width==-1 || height==-1 ){
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int orientation = getResources().getConfiguration().orientation;
            if( orientation== Configuration.ORIENTATION_LANDSCAPE ) {
            	width = (int)(0.3f * displayMetrics.widthPixels);
            } else {
            	width = (int)(0.5f * displayMetrics.widthPixels);
            }
            height = width;
		}
	}
	
	@Override
	public void onMeasure(int widthSpec, int heightSpec){
		setMeasuredDimension(width, height);
	}
	
	@Override
	public void onDraw( Canvas canvas ) {
		drawPath( canvas, paint, pathList, shape );
	}
	
	private void drawPath( Canvas canvas, Paint paint, ArrayList pathList, int shape ) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		paint.setColor(0xccffffff);
		if( path.isEmpty() ){
			int n = pathList.size();
			for( int i=0; i<n; ++i ){
				PuzzlePiece puzzlePiece = (PuzzlePiece)pathList.get(i);
		        // Each piece is traced clockwise from its top-left corner. The top and right edges
		        // negate the stored tab, while the bottom and left edges use it as stored; then
		        // the subpath is closed.
		        path.moveTo(puzzlePiece.topLeft.x, puzzlePiece.topLeft.y);
		        generator.appendEdge(path, shape, puzzlePiece.topLeft.x, puzzlePiece.topLeft.y, puzzlePiece.topRight.x, puzzlePiece.topRight.y, -puzzlePiece.topLeft.horizontalTab, puzzlePiece.topLeft.horizontalOffset, puzzlePiece.pieceWidth);
		        generator.appendEdge(path, shape, puzzlePiece.topRight.x, puzzlePiece.topRight.y, puzzlePiece.bottomRight.x, puzzlePiece.bottomRight.y, -puzzlePiece.topRight.verticalTab, puzzlePiece.topRight.verticalOffset, puzzlePiece.pieceHeight);
		        generator.appendEdge(path, shape, puzzlePiece.bottomRight.x, puzzlePiece.bottomRight.y, puzzlePiece.bottomLeft.x, puzzlePiece.bottomLeft.y, puzzlePiece.bottomLeft.horizontalTab, puzzlePiece.bottomLeft.horizontalOffset, puzzlePiece.pieceWidth);
				generator.appendEdge(path, shape, puzzlePiece.bottomLeft.x, puzzlePiece.bottomLeft.y, puzzlePiece.topLeft.x, puzzlePiece.topLeft.y, puzzlePiece.topLeft.verticalTab, puzzlePiece.topLeft.verticalOffset, puzzlePiece.pieceHeight);
				path.close();
			}
		}
		canvas.drawPath(path, paint);
	}
	
	public void configure( int cols, int rows, int shape, int distortion ){
		this.cols=cols;
		this.rows=rows;
		this.shape=shape;
		this.distortion=distortion;
		// The pieces are cut for this view's own width and height, so they fit the preview.
		pathList = generator.cutPieces(this.width, this.height, this.cols, this.rows, null, this.shape, this.distortion);
		// The reset must follow the new cut, so the next draw rebuilds the outline instead of
		// drawing the old one.
		this.path.reset();
		this.invalidate();
	}
	
}
