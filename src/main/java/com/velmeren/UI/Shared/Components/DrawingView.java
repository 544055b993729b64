/*
 * Lets the user draw freehand strokes with a finger and keeps the finished strokes in an
 * off-screen bitmap. Touch events build the current stroke in mPath, which onDraw paints live over
 * the bitmap. Lifting the finger paints the stroke into the bitmap through mCanvas and resets the
 * path. mIsEmpty records whether anything has been drawn since the last clear or resize, and the
 * listener hears each change to it as well as every new stroke. The bitmap and canvas exist only
 * after onSizeChanged has run, so clearing and finishing a stroke depend on the view having been
 * laid out.
 */
package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.velmeren.isskit.R;

import java.io.ByteArrayOutputStream;

public class DrawingView extends View {

    /**
     * Minimum movement in pixels, on either axis, before a move event extends the stroke; smaller
     * jitter is dropped.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private float mX, mY;
    private Path mPath;
    private Paint mPaint;
    private Paint mBitmapPaint;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * True until a stroke starts; set back to true by clear and by a resize that discards the
     * drawing.
     */
    private boolean mIsEmpty = true;

    public interface ChangeStateListener {
        void onChangeStateNotification();
    }
    
    private ChangeStateListener mChangeStateListener;

    public ChangeStateListener getChangeStateListener() {
        return mChangeStateListener;
    }

    public void setChangeStateListener(ChangeStateListener listener) {
        mChangeStateListener = listener;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    /**
     * Encodes the committed bitmap as PNG and returns it as Base64 text; a stroke still in
     * progress is not included. Returns null when the bitmap has not been created yet, because the
     * resulting null pointer is caught.
     */
    public String base64Representation() {
        String result = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
            result = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        } catch (NullPointerException ignored) {
        }

        return result;
    }

    public DrawingView(Context context) {
        super(context);

        instanceInitialize(context);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        instanceInitialize(context);
    }

    private void instanceInitialize(Context context) {
        // init variables
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        // init paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(context.getResources().getColor(R.color.ic_theme_primary_color));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(12);
    }

    /**
     * Wipes the bitmap to fully transparent pixels and drops any unfinished stroke, then notifies
     * the listener even if the view was already empty.
     */
    public void clear() {
        mIsEmpty = true;
        mPath.reset();
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (getChangeStateListener() != null) {
            getChangeStateListener().onChangeStateNotification();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isInEditMode()) return;

        // The bitmap is recreated at the new size, so any strokes drawn before a resize are
        // discarded and the view counts as empty again.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        if (!mIsEmpty) {
            mIsEmpty = true;
            if (getChangeStateListener() != null) {
                getChangeStateListener().onChangeStateNotification();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) return;

        // render background
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        // render path
        canvas.drawPath(mPath, mPaint);
    }

    private void touch_start(float x, float y) {
        mIsEmpty = false;
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        if (getChangeStateListener() != null) {
            getChangeStateListener().onChangeStateNotification();
        }
    }

    /**
     * Extends the stroke with a quadratic curve whose control point is the last accepted point and
     * whose end is the midpoint to the new one; for example, from (10,10) a move to (20,12) curves
     * to (15,11).
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Finishes the stroke at the last accepted point, paints it into the bitmap, and resets the
     * path so onDraw does not paint it twice.
     */
    private void touch_up() {
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, mPaint);
        mPath.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes touches, so views underneath don't react, but it draws
        // nothing.
        if (!isEnabled()) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        // Returning true for the down event is what makes the view receive the following move and
        // up events.
        return true;
    }
}
