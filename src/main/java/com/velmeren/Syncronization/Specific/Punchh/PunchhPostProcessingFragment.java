/*
 * Status fragment for Punchh post-payment processing whose skip button stays hidden until skip is
 * allowed. Each time its view is created it posts a task that allows skip and redraws the view
 * after SKIP_AVAILABILITY_DELAY milliseconds. The processing code can also allow skip earlier on
 * failure.
 */
package com.velmeren.Syncronization.Specific.Punchh;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.SimpleStatusPostProcessingFragment;

public class PunchhPostProcessingFragment extends SimpleStatusPostProcessingFragment {
    public static final int SKIP_AVAILABILITY_DELAY = 5000;
    private boolean mIsSkipAllowed = false;

    public boolean isSkipAllowed() {
        return mIsSkipAllowed;
    }

    public void setSkipAllowed(boolean skipAllowed) {
        mIsSkipAllowed = skipAllowed;
    }

    @Override
    public boolean isSkipButtonVisible() {
        return isSkipAllowed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-argument Handler runs the delayed task on the looper of the thread creating the
        // view.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSkipAllowed(true);
                invalidateView();
            }
        }, SKIP_AVAILABILITY_DELAY);

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
