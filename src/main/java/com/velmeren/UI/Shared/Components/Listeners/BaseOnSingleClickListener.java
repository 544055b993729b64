/*
 * Throttles clicks. The first click that passes skipClick closes the gate, and further clicks are
 * skipped until a Handler reopens it after the delay, which is 1000 ms by default, or until reset
 * is called directly. The subclasses adapt this gate to view clicks and adapter-item clicks.
 */
package com.velmeren.UI.Shared.Components.Listeners;

import android.os.Handler;

public abstract class BaseOnSingleClickListener {
    private static final int CLICK_RESET_DELAY = 1000;
    private boolean clickable = true;
    private final long resetDelay;

    public BaseOnSingleClickListener(long resetDelay) {
        this.resetDelay = resetDelay;
    }

    public BaseOnSingleClickListener() {
        this(CLICK_RESET_DELAY);
    }

    protected boolean skipClick() {
        if (!clickable) {
            return true;
        }
        clickable = false;
        new Handler().postDelayed(this::reset, resetDelay);
        return false;
    }

    public void reset() {
        clickable = true;
    }
}
