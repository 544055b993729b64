/*
 * Shows a status message with optional Retry and Skip buttons and forwards presses to an
 * EventListener set through setListener. The text and Retry visibility live in fields and reach
 * the widgets only through invalidateView, which runs on resume and on each Retry visibility
 * change, and which does nothing before a view exists. setStatusText only stores the text, so the
 * caller must invalidate for it to appear on a live view. Skip stays hidden because
 * isSkipButtonVisible returns false here.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Listeners.OnSingleClickListener;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class SimpleStatusPostProcessingFragment extends ICFragment {
    private TextView mStatusTextView;
    private Button mRetryButton;
    private Button mSkipButton;

    private boolean mIsRetryButtonVisible = false;
    private String mStatusText;
    /**
     * Kept here and returned by getListener, so presses go to whatever setListener last stored.
     */
    private EventListener mListener;

    // region Overridden methods
    @Override
    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_post_processing, container, false);

        mStatusTextView = (TextView) view.findViewById(R.id.statusTextView);
        mRetryButton = (Button) view.findViewById(R.id.retryButton);
        mSkipButton = (Button) view.findViewById(R.id.skipButton);

        mRetryButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The listener is read at press time, so one set after the view was built is still
                // used.
                SimpleStatusPostProcessingFragment.EventListener listener = getListener();
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });

        mSkipButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                SimpleStatusPostProcessingFragment.EventListener listener = getListener();
                if (listener != null) {
                    listener.onSkip();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateView();
    }
    // endregion

    public void invalidateView() {
        // The guard lets setRetryButtonVisible run before the view exists; onResume pushes the
        // stored values later.
        if (getView() == null) {
            return;
        }

        mStatusTextView.setText(getStatusText());
        mRetryButton.setVisibility(isRetryButtonVisible() ? View.VISIBLE : View.GONE);
        mSkipButton.setVisibility(isSkipButtonVisible() ? View.VISIBLE : View.GONE);
    }

    public boolean isRetryButtonVisible() {
        return mIsRetryButtonVisible;
    }

    public void setRetryButtonVisible(boolean retryButtonVisible) {
        mIsRetryButtonVisible = retryButtonVisible;

        invalidateView();
    }

    public String getStatusText() {
        return mStatusText;
    }

    public void setStatusText(String statusText) {
        // Stores the text only, without a redraw.
        mStatusText = statusText;
    }

    public boolean isSkipButtonVisible() {
        // Always false here, so invalidateView always hides Skip.
        return false;
    }

    /**
     * Implemented by the host to act on Retry and Skip presses.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onRetry();

        void onSkip();
    }
}
