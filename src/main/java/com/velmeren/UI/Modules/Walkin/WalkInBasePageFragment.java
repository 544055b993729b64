/*
 * Base for walk-in pages. It wraps each subclass's view in a UserInterceptFrameLayout that reports
 * user actions. It also runs an inactivity timer on the main thread: the timer starts on resume,
 * stops on pause, and restarts on each user action. When it fires, it calls the listener's
 * onTimeOut. Subclasses provide createView and may override getScreenTimeOut; a null timeout means
 * no timer.
 */
package com.velmeren.UI.Modules.Walkin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.UserInterceptFrameLayout;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public abstract class WalkInBasePageFragment extends ICFragment {
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Records whether the timer is on; setTimeOutActive compares against it to ignore calls that
     * change nothing.
     */
    private boolean isTimeOutActive;

    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            EventListener listener = getListener();
            if (listener != null) {
                listener.onTimeOut();
            }
        }
    };

    private UserInterceptFrameLayout mRootView;

    public interface EventListener extends ICFragment.EventListener {
        void onCancelButtonPressed(WalkInBasePageFragment fragment);

        void onTimeOut();
    }

    public DBWalkIn getWalkIn() {
        return DBWalkIn.currentWalkIn();
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new root is built on each call, with the subclass's view added as its child and
        // inflated against this root as the container.
        mRootView = new UserInterceptFrameLayout(getActivity());
        mRootView.setId(R.id.root_view);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.addView(createView(inflater, mRootView, savedInstanceState));
        mRootView.setUserActionListener(new UserInterceptFrameLayout.UserActionListener() {
            @Override
            public void onUserAction() {
                // Turning the timer off and on again removes the pending runnable and posts it
                // with a full new delay. For example, with a 5000 ms timeout and a touch at 3 s,
                // the timeout fires at 8 s. Actions while the timer is inactive do nothing.
                if (isTimeOutActive) {
                    setTimeOutActive(false);
                    setTimeOutActive(true);
                }
            }
        });
        return mRootView;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected Long getScreenTimeOut() {
        // With no current walk-in there is no timeout, so no timer is posted.
        if (getWalkIn() == null) return null;
        return getWalkIn().getScreenTimeOut();
    }

    // Life Cycle
    @Override
    public void onResume() {
        super.onResume();
        setTimeOutActive(true);
        hideKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        setTimeOutActive(false);
        hideKeyboard();
    }

    private void setTimeOutActive(boolean isTimeOutActive) {
        // Returning early when nothing changes keeps the same runnable from being posted twice.
        if(this.isTimeOutActive == isTimeOutActive) return;
        this.isTimeOutActive = isTimeOutActive;
        if (isTimeOutActive) {
            Long screenTimeout = getScreenTimeOut();
            // With a null timeout, the flag is still set to true but nothing is posted.
            if (screenTimeout != null) {
                mHandler.postDelayed(mTimeOutRunnable, screenTimeout);
            }
        } else {
            mHandler.removeCallbacks(mTimeOutRunnable);
        }
    }
}
