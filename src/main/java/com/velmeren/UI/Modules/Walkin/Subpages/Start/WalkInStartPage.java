/*
 * Builds the kiosk's first page from the current walk-in and reports start button presses to the
 * listener. Without a walk-in the layout defaults stay and no queue is shown. When the queue is
 * enabled, a WalkInQueueFragment is placed in its container as a child fragment each time the view
 * is created.
 */
package com.velmeren.UI.Modules.Walkin.Subpages.Start;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.UI.Modules.Walkin.WalkInBasePageFragment;
import com.velmeren.databinding.FragmentWalkInStartPageBinding;

/**
 * First page of the walk-in kiosk: the welcome title, the check-in button in the walk-in's color
 * and, when the walk-in shows it, the queue of checked-in customers. It has no timeout.
 */
public class WalkInStartPage extends WalkInBasePageFragment {

    /**
     * The host must implement this interface, since getListener casts to it.
     */
    public interface EventListener extends WalkInBasePageFragment.EventListener {
        void onStartButtonPressed(WalkInStartPage page);
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentWalkInStartPageBinding binding = FragmentWalkInStartPageBinding.inflate(inflater, container, false);

        DBWalkIn walkIn = getWalkIn();
        if (walkIn != null) {
            binding.welcomeTextView.setText(walkIn.applicationTitle);
            // An empty title hides the view, so no blank space is left above the button.
            binding.welcomeTextView.setVisibility(TextUtils.isEmpty(walkIn.applicationTitle) ? View.GONE : View.VISIBLE);
            binding.startButton.setText(walkIn.getTitleCheckInButton());
            binding.startButton.getBackground().setTint(walkIn.getSafeButtonColor());
            // With check-in disabled the button cannot be pressed. WalkInModuleFragment checks
            // enableCheckIn again when a press arrives.
            binding.startButton.setEnabled(walkIn.enableCheckIn);
        }

        boolean showQueue = walkIn != null && walkIn.showQueue;
        binding.checkInQueueContainer.setVisibility(showQueue ? View.VISIBLE : View.GONE);
        if (showQueue) {
            // Uses replace rather than add, so a recreated view does not stack a second queue
            // fragment in the same container.
            getChildFragmentManager().beginTransaction()
                    .replace(binding.checkInQueueContainer.getId(), new WalkInQueueFragment())
                    .commit();
        }

        binding.startButton.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().onStartButtonPressed(this);
            }
        });
        return binding.getRoot();
    }

    /** The start page waits for customers, so it never times out. */
    @Override
    protected Long getScreenTimeOut() {
        return null;
    }
}
