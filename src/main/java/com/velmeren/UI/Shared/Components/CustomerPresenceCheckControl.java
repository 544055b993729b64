/*
 * Runs a repeating presence check. restart() schedules a prompt after checkInterval seconds. The
 * prompt shows a dialog and starts a one-second countdown toward autoCloseInterval. Pressing the
 * dialog's button calls restart with the current interval, which cancels the countdown and
 * schedules the next prompt. If the countdown completes, the dialog is dismissed and the listener
 * is notified, and nothing more is scheduled. Both Handlers use the no-argument constructor, so
 * they bind to the looper of the thread that builds this object, and all callbacks run there.
 */
package com.velmeren.UI.Shared.Components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.R;

public class CustomerPresenceCheckControl {
    /**
     * Seconds elapsed since the current prompt appeared; reset() sets it back to 0.
     */
    private int mElapsedSeconds = 0;
    private int mCheckInterval;
    private int mAutoCloseInterval;
    private Activity mActivity;

    private AlertDialog mAlertDialog;
    private TextView mAlertTextView;

    public interface CustomerDidNotRespondListener {
        void onCustomerDidNotRespond();
    }

    private CustomerDidNotRespondListener mCustomerDidNotRespondListener;

    private Handler mCheckTimer = new Handler();
    private Runnable mCheckAction = new Runnable() {
        @Override
        public void run() {
            showCustomerCheckAlert();
        }
    };

    private Handler mTimeoutTimer = new Handler();
    /**
     * Each tick increments, updates the text, then either closes or schedules the next tick. With
     * autoCloseInterval 30, the first tick shows 29, and the 30th tick reaches 30 and calls
     * autoClose().
     */
    private Runnable mTimeoutAction = new Runnable() {
        @Override
        public void run() {
            mElapsedSeconds++;
            updateAlertText();

            if (mElapsedSeconds >= mAutoCloseInterval) {
                autoClose();
            } else {
                mTimeoutTimer.postDelayed(mTimeoutAction, 1000);
            }
        }
    };

    /**
     * Both intervals are in seconds, since they are multiplied by 1000 for postDelayed. The
     * constructor schedules nothing; call start() to begin.
     */
    public CustomerPresenceCheckControl(int checkInterval, int autoCloseInterval, Activity activity) {
        mActivity = activity;
        setCheckInterval(checkInterval);
        setAutoCloseInterval(autoCloseInterval);
    }

    public int getCheckInterval() {
        return mCheckInterval;
    }

    public void setCheckInterval(int checkInterval) {
        mCheckInterval = checkInterval;
    }

    public void setCustomerDidNotRespondListener(CustomerDidNotRespondListener listener) {
        mCustomerDidNotRespondListener = listener;
    }

    public int getAutoCloseInterval() {
        return mAutoCloseInterval;
    }

    public void setAutoCloseInterval(int autoCloseInterval) {
        mAutoCloseInterval = autoCloseInterval;
    }

    /**
     * Identical to restart(); it also cancels anything already scheduled.
     */
    public void start(int checkInterval) {
        restart(checkInterval);
    }

    public void restart(int checkInterval) {
        // Cancelling first ensures an earlier pending prompt or countdown cannot fire alongside
        // the new one.
        reset();
        setCheckInterval(checkInterval);
        // A check interval of 0 or less schedules nothing, which leaves the control stopped after
        // the reset.
        if (checkInterval > 0) {
            mCheckTimer.postDelayed(mCheckAction, getCheckInterval() * 1000);
        }
    }

    /**
     * Cancels both timers but does not dismiss a dialog that is already showing.
     */
    public void reset() {
        mElapsedSeconds = 0;
        mTimeoutTimer.removeCallbacks(mTimeoutAction);
        mCheckTimer.removeCallbacks(mCheckAction);
    }

    /**
     * Inflates a new view and dialog for each prompt, replacing the fields that updateAlertText
     * and autoClose use.
     */
    private void showCustomerCheckAlert() {
        @SuppressLint("InflateParams")
        LinearLayout alertView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.customer_presence_check_text_view, null, false);
        mAlertTextView = alertView.findViewById(R.id.textView);

        // The button listener restarts the whole cycle with the current check interval. The
        // returned dialog is kept so autoClose can dismiss it.
        mAlertDialog = ICAlertDialog.alert("Are you there?", "", alertView, "I’m here", null, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restart(getCheckInterval());
                    }
                }, null, null);

        // Shows the full interval before the first tick, for example 30 when autoCloseInterval is
        // 30.
        updateAlertText();
        mTimeoutTimer.postDelayed(mTimeoutAction, 1000);
    }

    private void updateAlertText() {
        // Remaining seconds are autoCloseInterval minus elapsed, so 30 − 0 gives "You will be
        // timed out in 30".
        mAlertTextView.setText(String.format("You will be timed out in %s", getAutoCloseInterval() - mElapsedSeconds));
    }

    /**
     * Nothing is rescheduled after this, so checks resume only if the caller calls start() or
     * restart() again.
     */
    private void autoClose() {
        mAlertDialog.dismiss();
        if (mCustomerDidNotRespondListener != null) {
            mCustomerDidNotRespondListener.onCustomerDidNotRespond();
        }
    }
}
