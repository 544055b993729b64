package com.velmeren.isskit.UI.Components;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs: like ICFragment, it tells subclasses when to observe broadcasts,
 * from resume to pause.
 */
public class ICDialogFragment extends DialogFragment {
    private boolean mIsObservingBroadcasts;

    @Override
    public void onResume() {
        super.onResume();
        setObservingBroadcasts(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setObservingBroadcasts(false);
    }

    private void setObservingBroadcasts(boolean isObserving) {
        if (isObserving == mIsObservingBroadcasts) return;

        observeBroadcasts(isObserving);
        mIsObservingBroadcasts = isObserving;
    }

    /**
     * Hook for subclasses to register (true) or unregister (false) their receivers.
     */
    protected void observeBroadcasts(boolean isObserving) {
    }
}
