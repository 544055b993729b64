package com.velmeren.UI.Shared.Components;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

/**
 * Fires once a touch has been held down for the given time. Lifting the finger, a cancel, or (unless
 * turned off) moving the finger away first stops it.
 */
public class LongPressDetector {
    public interface LongPressListener {
        void onLongPress(MotionEvent event);
    }

    /**
     * How far a held finger may drift, in dp, before the press counts as a scroll.
     */
    private static final float TOUCH_SLOP_DP = 8;

    private final long mDuration;
    private final LongPressListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mShouldResetOnScroll = true;
    private MotionEvent mDownEvent;

    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDownEvent != null) {
                mListener.onLongPress(mDownEvent);
            }
            reset();
        }
    };

    public LongPressDetector(long durationMs, LongPressListener listener) {
        mDuration = durationMs;
        mListener = listener;
    }

    public void shouldResetOnScroll(boolean shouldReset) {
        mShouldResetOnScroll = shouldReset;
    }

    /**
     * Takes every touch of the watched view; returns true so the rest of the gesture comes here.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                mDownEvent = MotionEvent.obtain(event);
                mHandler.postDelayed(mLongPressRunnable, mDuration);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mShouldResetOnScroll && mDownEvent != null) {
                    float slop = TOUCH_SLOP_DP * Resources.getSystem().getDisplayMetrics().density;
                    if (Math.abs(event.getX() - mDownEvent.getX()) > slop || Math.abs(event.getY() - mDownEvent.getY()) > slop) {
                        reset();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            default:
                break;
        }
        return true;
    }

    private void reset() {
        mHandler.removeCallbacks(mLongPressRunnable);
        if (mDownEvent != null) {
            mDownEvent.recycle();
            mDownEvent = null;
        }
    }
}
