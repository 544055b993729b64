/*
 * Fires a callback once a given number of clicks arrive, each within the timeout of the previous
 * one. A reset posted on a Handler zeroes the count when the next click comes too late.
 */
package com.velmeren.UI.Shared.Components;

import android.os.Handler;

public class MultiClickDetector {

    public interface ClicksListener {
        void onClicks();
    }

    private static final int DEFAULT_CLICK_TIMEOUT = 500;

    private int mClicksCount;
    private int mClickTimeOut;
    private int mClicksDone = 0;

    private ClicksListener mClicksListener;

    /**
     * Handler() binds to the looper of the constructing thread, so the detector must be created on
     * a thread with a looper, normally the main thread.
     */
    private final Handler mClickResetHandler = new Handler();
    private Runnable mClickResetRunnable = new Runnable() {
        @Override
        public void run() {
            mClicksDone = 0;
        }
    };

    public MultiClickDetector(int clicksCount, int timeout, ClicksListener clicksListener) {
        mClicksCount = clicksCount;
        mClickTimeOut = timeout;
        setClicksListener(clicksListener);
    }

    public MultiClickDetector(int clicksCount) {
        this(clicksCount, DEFAULT_CLICK_TIMEOUT, null);
    }

    public MultiClickDetector(int clicksCount, int timeout) {
        this(clicksCount, timeout, null);
    }

    public MultiClickDetector(int clicksCount, ClicksListener clicksListener) {
        this(clicksCount, DEFAULT_CLICK_TIMEOUT, clicksListener);
    }

    /**
     * Each click cancels the pending reset before counting. Example with 3 clicks and 500 ms:
     * clicks at 0, 300 and 600 ms fire the listener, while a gap over 500 ms lets the reset run
     * and counting restarts. After firing, no reset is scheduled because the count is already 0.
     */
    public void onClickEvent() {
        resetClickReset();
        mClicksDone++;
        if (mClicksDone >= mClicksCount) {
            mClicksDone = 0;
            if (mClicksListener != null) {
                mClicksListener.onClicks();
            }
        } else {
            beginClickReset();
        }
    }

    private void beginClickReset() {
        mClickResetHandler.postDelayed(mClickResetRunnable, mClickTimeOut);
    }

    private void resetClickReset() {
        mClickResetHandler.removeCallbacks(mClickResetRunnable);
    }

    public void setClicksListener(ClicksListener clicksListener) {
        mClicksListener = clicksListener;
    }
}
