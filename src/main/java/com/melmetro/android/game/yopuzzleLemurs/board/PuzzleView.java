package com.melmetro.android.game.yopuzzleLemurs.board;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.melmetro.android.game.yopuzzleLemurs.GameSettings;
import com.melmetro.android.game.yopuzzleLemurs.PieceCutter;
import com.melmetro.android.game.yopuzzleLemurs.PuzzleBoard;
import com.melmetro.android.game.yopuzzleLemurs.PuzzlePiece;
import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.SavedGame;
import com.melmetro.android.game.yopuzzleLemurs.SoundManager;
import com.melmetro.android.game.yopuzzleLemurs.animation.ParticleBurst;
import com.melmetro.android.game.yopuzzleLemurs.animation.PieceAnimator;
import com.melmetro.android.game.yopuzzleLemurs.text.OutlinedTextPainter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class PuzzleView extends View {
    private final int fpsLimit = 60;			   // frame rate to target
    private final int textSize = 16,			   // size of progress text in pixels
                      textSizeDp = 18;             // size of progress text in DP units
    protected int viewWidth,
                  viewHeight;

    // the puzzle board: puzzle size, grid and piece locations, also has helper methods
    protected PuzzleBoard board;

    protected PieceCutter pieceCutter;                         // mechanism used to cut/distort puzzle pieces from original bitmap
    protected GameSettings display;                            // scaling factors for display

    protected Bitmap bitmap;                       // puzzle picture

    // offset of the puzzle picture from upper-left of view: the view dimensions and picture dimensions won't usually match
    protected int offsetX, offsetY;

    // sound effects
    protected SoundManager soundManager;

    // timer driving animation refresh
    private Timer timer;

    // piece animations
    ParticleBurst burst;
    PieceAnimator overlay;

    // textual overlay
    private OutlinedTextPainter textRenderer;
    private String statusText;
    private int statusX,
                statusY;

    // saved game attributes
    protected SavedGame settings;
    protected boolean customShape = false;

    private boolean showEdges = true;
    private boolean showDragged = true;
    private boolean showBounds = true;

    private int shape = 2,
                distortion = 0;
    private int moves = 0;

    private boolean gridVisible = false;
    private Bitmap gridBitmap = null;

    // selects how pieces are scattered when the game is reset
    public boolean shuffledScatter = false;

    public boolean hasEdgeHint = false;

    // indicates whether puzzle pieces were restored
    protected boolean restored = false;

    // allows jobs which run timed animation to compensate for irregular intervals between frames
    long lastFrameTime = 0;

    // sends messages to the owning Activity
    private Handler handler;

    // view construction and initialization
    public PuzzleView(Context context, Handler handler) {
        super(context);
        setFocusable(false);

        this.handler = handler;
        display = GameSettings.getInstance(context);    // gives hi/low resolution hints
        path = new Path();
        fillPaint = new Paint();

        bounds = new Rect();
        textRenderer = new OutlinedTextPainter();
        textRenderer.configure( Math.round(display.density * textSizeDp), 0xc0ffffff, 0x60000000, 2);

        board = new PuzzleBoard();                     // prepares puzzle grid/pieces in preparation for painting/restoring
        pieceCutter = new PieceCutter();                // pieces extracted from the puzzle picture bitmap
        gameType = 0;

        Resources res = context.getResources();
        timeLabel = res.getString(R.string.text_time);
        levelLabel = res.getString(R.string.text_level);
        movesLabel = res.getString(R.string.text_moves);
        statusBuilder = new StringBuilder();

        burst = new ParticleBurst(display.screenWidth, display.screenHeight, display.density);

        overlay = new PieceAnimator();

        // The refresh timer starts as soon as the view is built.
        startTimer();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // draw background bitmap
        if (background != null)
            canvas.drawBitmap(background, 0, 0, null);

        // let subclass display remaining puzzle pieces
        drawContent(canvas);

        // draw text progress indicator on top of game board, if any
        if ( statusText != null ) {
            textRenderer.drawOutlined(canvas, statusText, statusX, statusY);
        }

        // let particle system paint its particles, if any
        burst.draw(canvas);
    }

    abstract void drawContent(Canvas canvas);

    public int saveScreenshot(String path) {
        int w = getWidth();
        int h = getHeight();
        // Return codes are 0 on success, -1 when the view has no size yet, -2 to -4 when
        // allocation, scaling or file opening fails.
        if ( w < 1 || h < 1 )
            return -1;


        // allocate space for a thumbnail of the outgoing view
        Bitmap copy = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if ( copy == null )
            return -2;

        // paint the contents of the view onto the bitmap
        Canvas surface = new Canvas(copy);
        // draw() runs onDraw, so the screenshot includes the background, the pieces, the status
        // text and any particles.
        this.draw(surface);

        // scale-down the full-resolution screenshot to use as a thumbnail
        int rw, rh;
        final int thumbSize = 196;                      // max thumbnail dimensions
        // Fit height first, e.g. 480x800 gives scale 196/800 = 0.245 and a 117x196 thumbnail; a
        // wide 800x480 view first gives 326 wide, so it is refit to width as 196x117.
        float scale = ((float) thumbSize) / h;          // scale to fit height

        rw = (int)(w * scale);
        rh = (int)(h * scale);
        if ( rw > thumbSize ) {                         // but scale to fit width if too wide
            scale = ((float) thumbSize) / w;
            rw = (int)(w * scale);
            rh = (int)(h * scale);
        }
        Bitmap sample = Bitmap.createScaledBitmap(copy, rw, rh, true);
        // The full-size copy is freed as soon as the thumbnail exists, so only one of the two
        // large bitmaps stays in memory.
        copy.recycle();
        if ( sample == null )
            return -3;

        // save thumbnail to a PNG file
        try {
            FileOutputStream fos = new FileOutputStream(path);
            sample.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        }
        catch (IOException fnf) {
            fnf.printStackTrace();
            sample.recycle();
            return -4;
        }

        sample.recycle();
        return 0;
    }

    private Bitmap background;                  // off-screen bitmap for background
    public void drawBackground(int colorIndex) {
        // Out-of-range indices fall back to 0 so the resource id below stays within the three
        // consecutive drawables.
        if ( colorIndex < 0 || colorIndex >= 3 )    // make sure array index is valid
            colorIndex = 0;

        // Requires the off-screen bitmap allocated in onSizeChanged; the grid overlay is painted
        // permanently into it.
        Canvas canvas = new Canvas(background);
        drawTiledBitmap(canvas, R.drawable.board_bg_1 + colorIndex);   // first of three consecutive board drawables

        if ( gridVisible ) {
            Paint paint = new Paint();
            // Shifts the grid to the picture's offset so outlines line up with where the pieces
            // are drawn.
            canvas.translate(offsetX, offsetY);

            // utility bitmap for debugging, used to display the grid outline graphic
            if (gridBitmap != null) {
                paint.setAlpha(128);
                canvas.drawBitmap(gridBitmap, 0, 0, paint);
                paint.setAlpha(255);
            }
            // draw the piece outlines that form the grid
            drawPieceOutlines(canvas, paint, board.pieces);
        }
        invalidate();
    }

    public void toggleEdgeHint() {
        // hook for subclasses
    }

    public void showOverlay() {
        // animate the pieces into place within the play area
        overlay.animateInPlace(board.pieces, board.cols, board.rows, bounds);
    }

    public void setProgress(int solved, int total) {
        // For example 3 of 20 solved gives "3/20".
        progress = String.format("%d/%d", solved, total);                 // textual representation of pieces solved
        updateStatusText();
    }

    private StringBuilder statusBuilder;                // textual representation of ...
    private final String timeLabel;
    private final String levelLabel;
    private final String movesLabel;
    private String progress;                            // -- progress
    private String gameTime;                            // -- elapsed time
    protected int gameType;
    protected PuzzlePiece draggedPiece;                 // piece currently being dragged

    public void set_game_time(String time) {
        gameTime = time;
        updateStatusText();
    }
    public int get_moves() {
        return moves;
    }
    protected void incrementMoves() {
        ++moves;
        updateStatusText();
    }
    private void updateStatusText() {
        // One builder is cleared and reused on every update instead of allocating a new one.
        statusBuilder.delete(0, statusBuilder.length());

        statusBuilder.append(levelLabel);			// level label
        statusBuilder.append(progress);

        statusBuilder.append(' ');					    // time label
        statusBuilder.append(timeLabel);
        statusBuilder.append(gameTime);

        statusBuilder.append(' ');					    // number of moves
        statusBuilder.append(movesLabel);
        statusBuilder.append(moves);

        statusText = statusBuilder.toString();          // string overlaid onto top of game board

        // determine size of string when displayed in current text paint
        statusY = Math.round(textSizeDp * display.density) + 5;
        statusX = viewWidth - textRenderer.measureWidth(statusText) - 5;
        invalidate();
    }

    protected Path path;
    private Paint fillPaint;
    private Rect bounds;
    protected void drawPieceOutlines(Canvas canvas, Paint paint, ArrayList pieces) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setColor(0xccffffff);

        // The outline path is built once and then reused on every later draw; layoutPieces resets
        // it, so outlines are rebuilt only after new pieces are cut.
        if ( path.isEmpty() ) {
            int size = pieces.size();
            int mode = settings.shape;
            for (int i = 0; i < size; ++i) {
                PuzzlePiece p = (PuzzlePiece) pieces.get(i);
                path.moveTo(p.topLeft.x, p.topLeft.y);
                // Each piece is traced clockwise, so a shared edge runs left-to-right as a top
                // edge and right-to-left as the neighbour's bottom edge; negating the direction
                // here keeps both tracings bulging the same way.
                pieceCutter.appendEdge(path, mode, p.topLeft.x, p.topLeft.y, p.topRight.x, p.topRight.y, -p.topLeft.horizontalTab, p.topLeft.horizontalOffset, p.pieceWidth);
                pieceCutter.appendEdge(path, mode, p.topRight.x, p.topRight.y, p.bottomRight.x, p.bottomRight.y, -p.topRight.verticalTab, p.topRight.verticalOffset, p.pieceHeight);
                pieceCutter.appendEdge(path, mode, p.bottomRight.x, p.bottomRight.y, p.bottomLeft.x, p.bottomLeft.y, p.bottomLeft.horizontalTab, p.bottomLeft.horizontalOffset, p.pieceWidth);
                pieceCutter.appendEdge(path, mode, p.bottomLeft.x, p.bottomLeft.y, p.topLeft.x, p.topLeft.y, p.topLeft.verticalTab, p.topLeft.verticalOffset, p.pieceHeight);
                path.close();
            }
        }
        canvas.drawPath(path, paint);
        paint.setMaskFilter(null);
    }

    // debugging: visualize piece outlines and bounding boxes
    protected void drawDebugInfo(Canvas canvas, Paint paint, ArrayList pieces) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(false);

        int size = pieces.size();
        if (showEdges) {
            paint.setColor(0xffffffff);
            drawPieceOutlines(canvas, paint, pieces);
        }

        if (showBounds) {
            paint.setColor(0xff0000ff);
            for (int i = 0; i < size; ++i) {
                PuzzlePiece p = (PuzzlePiece) pieces.get(i);
                canvas.drawRect(p.bounds, paint);
            }
        }

        if (draggedPiece != null && showDragged ) {
            paint.setColor(0xff00ff00);

            float left = draggedPiece.minX;
            float top = draggedPiece.minY;
            float right = left + draggedPiece.groupWidth;
            float bot = top + draggedPiece.groupHeight;
            canvas.drawRect(left, top, right, bot, paint);

            paint.setColor(0xff00ffff);
            left = draggedPiece.x;
            top = draggedPiece.y;
            right = left + draggedPiece.width;
            bot = top + draggedPiece.height;
            canvas.drawRect(left, top, right, bot, paint);

            paint.setColor(0xffff0000);
            paint.setStrokeWidth(2);
            canvas.drawPoint(draggedPiece.minX + draggedPiece.offsetX, draggedPiece.minY + draggedPiece.offsetY, paint);
        }

        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText("shape:" + shape + " distortion:" + distortion, 0, textSize, paint);
    }

    // ready the view to display a new saved game
    public void setGameContext(SavedGame settings) {
        soundManager = SoundManager.getInstance(getContext());
        this.settings = settings;
    }

    // prepare an off-screen bitmap to serve as background layer behind the puzzle pieces
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;                  // obtain current view width and height
        viewHeight = h;

        // A band of 48 units scaled by display.density is kept free at the top and bottom, e.g. 72
        // px at density 1.5; the overlay scatters pieces only inside the rest.
        int grace = Math.round(48 * display.density);
        bounds.set(0, grace, w, h - grace);

        // discard now-irrelevant off-screen image that matched the old view size
        if ( background != null &&
             (background.getWidth() != viewWidth || background.getHeight() != viewHeight)) {
            background.recycle();
            background = null;
        }

        // generate background image that fits the new view size
        if (background == null) {
            background = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            // settings must already be set through setGameContext before the first size change.
            drawBackground(settings.background);
        }
    }

     private void drawTiledBitmap(Canvas canvas, int resourceId) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resourceId);
        if ( bmp == null )
            return;

        int bmpWidth = bmp.getWidth(),
            bmpHeight = bmp.getHeight();

        // Centering is used only when the tile exceeds the view in both directions; the negative
        // offsets crop it evenly. Otherwise tiles start at the origin and the canvas clips the
        // last row and column.
        if (bmpWidth > viewWidth && bmpHeight > viewHeight) {
            // center the oversized bitmap over the view
            canvas.drawBitmap(bmp, (viewWidth - bmpWidth) / 2, (viewHeight - bmpHeight) / 2, null);
        }
        else {
            /* fill the canvas completely, starting to the upper-left and moving down and to the right */
            for (int y = 0; y < viewHeight; y += bmpHeight) {
                for (int x = 0; x < viewWidth; x += bmpWidth) {
                    canvas.drawBitmap(bmp, x, y, null);
                }
            }
        }
        // The tile is decoded fresh on every call and recycled immediately after painting.
        bmp.recycle();
    }

    public void resetGame() {
        moves = 0;
        layoutPieces(viewWidth, viewHeight);

        if (shuffledScatter) {
            // The shuffledScatter flag picks between a shuffled and an in-order scatter.
            overlay.scatterShuffled(board.pieces, board.cols, board.rows, bounds);
        } else {
            overlay.scatterInOrder(board.pieces, board.cols, board.rows, bounds);
        }

        // soundManager is set only by setGameContext, which must run before a reset.
        soundManager.playStart();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
    public void setBitmap(Bitmap picture) {
        // The view takes ownership of the new picture and recycles the previous one, so callers
        // must not keep using the old bitmap.
        if ( bitmap != null )
            bitmap.recycle();
        bitmap = picture;
    }

    public void layoutPieces(int viewWidth, int viewHeight) {
        // Clearing the dragged piece matters because board.release below discards the pieces it
        // could point to.
        draggedPiece = null;                                    // no draggedPiece as pieces re-seeded into puzzle
        // Forces drawPieceOutlines to rebuild the cached path for the new cut.
        path.reset();
        int bmpWidth = bitmap.getWidth(),       // store real dimensions of the puzzle picture
            bmpHeight = bitmap.getHeight();

        // populate grid with new puzzle pieces cut from background bitmap
        int rows = settings.rows;
        int cols = settings.cols;
        // Old pieces are released before the grid is resized for the new dimensions.
        board.release();                                                // recycle old puzzle pieces
        board.setSize(rows, cols);

        if ( customShape )
            board.pieces = pieceCutter.cutPieces(bitmap, rows, cols, board.grid, shape, settings.style, distortion);
        else
            board.pieces = pieceCutter.cutPieces(bitmap, rows, cols, board.grid, settings.shape, settings.style, settings.distortion);
        // Centers the picture, e.g. a 400x600 picture in a 480x800 view gives offsets 40 and 100;
        // a larger picture gives negative offsets.
        offsetX = (viewWidth - bmpWidth) / 2;                           // center the puzzle grid in the view
        offsetY = (viewHeight - bmpHeight) / 2;

        // position and orient the pieces in a grid within the view
        restored = false;
        // Saved piece positions are consumed once; nulling them makes the next reset lay out a
        // fresh puzzle.
        if ( settings.pieces != null ) {
            board.restoreState(settings.pieces, false);
            settings.pieces = null;

            // pieces were restored from saved state
            restored = true;
        }

        // Each piece gets one of 90, 180 or 270 degrees and is re-rendered so its image matches
        // the new orientation.
        if ( settings.rotation == 1 ) {            // puzzle pieces seeded with random orientation if necessary
            for (Object object : board.pieces) {
                PuzzlePiece piece = (PuzzlePiece) object;
                int rotation = new Random().nextInt(3);
                switch (rotation) {
                    case 0 : piece.rotate(90); break;
                    case 1 : piece.rotate(180); break;
                    case 2 : piece.rotate(270); break;
                    default : break;
                }
                pieceCutter.renderPiece(piece, settings.style);
            }                
        }
    }

    /**
     * Only the overlay state decides; the action and coordinates are not consulted.
     */
    public boolean canTouch(int action, float touchX, float touchY) {
        // consume touches while the overlay animation runs
        if ( !overlay.isFinished() )
            return true;

        return false;
    }

    // play the finishing sound and notify the owning Activity
    public void finishGame() {
        soundManager.playWin();

        handler.sendEmptyMessage(24);
    }

    public void setAnimating(boolean animating) {
        if ( animating )
            burst.restart();
        else
            burst.cancel();
    }

    protected void set_draw_grid(Bitmap grid) {
        gridVisible = true;
        gridBitmap = grid;
        drawBackground(settings.background);
    }

    public JSONObject toJson() {
        JSONObject serial = new JSONObject();

        try {
            // Shape and Cut are read from pieceCutter rather than from settings.
            serial.put("Shape", pieceCutter.shape);
            serial.put("Style", settings.style);
            serial.put("Rows", settings.rows);
            serial.put("Cols", settings.cols);
            serial.put("Distortion", settings.distortion);
            serial.put("Rotation", settings.rotation);
            serial.put("Cut", pieceCutter.cut);

            // seeded position of puzzle pieces within the array
            JSONArray rows = new JSONArray();
            // Pieces are written row by row as nested arrays, matching the grid[y][x] indexing.
            for (int y = 0; y < board.rows; ++y) {
                JSONArray cols = new JSONArray();
                for (int x = 0; x < board.cols; ++x) {
                    if (y >= board.rows || x >= board.cols ) {
                        continue;
                    }
                    PuzzlePiece piece = board.grid[y][x];
                    cols.put(piece.toJson());
                }
                rows.put(cols);
            }

            serial.put("Pieces", rows);

        } catch (JSONException exc) {
            exc.printStackTrace();
        }

        return serial;
    }

    // clean up bitmaps when done
    public void releaseBitmaps() {
        board.release();

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (background != null) {
            background.recycle();
            background = null;
        }
    }

    // start up the timer that drives animation refresh
    private void startTimer() {
        timer = new Timer();
        // Resetting here keeps the first frame after a resume from counting the paused time as
        // elapsed.
        lastFrameTime = System.currentTimeMillis();
        // The period uses integer division, 1000/60 = 16 ms. The task runs on the Timer thread,
        // not the UI thread.
        timer.schedule(new RefreshTask(this), 0L, 1000l / fpsLimit);
    }

    // pause refresh task (exiting a level or pausing the game)
    public void stopTimer() {
        // A cancelled Timer cannot be rescheduled, so resumeTimer builds a new one through
        // startTimer.
        timer.cancel();
        timer.purge();
    }

    // resume refresh task after pausing the game
    public void resumeTimer() {
        startTimer();
    }
}
