/*
 * Shows a fingerprint popup whose title and subtitle come from setters called before it is shown.
 * onCreateView reads those fields once, so setting them afterwards changes nothing on screen. The
 * cancel button only dismisses. Every dismissal, whether by the button or otherwise, reaches the
 * listener's onDismiss after the base class has handled it.
 */
package com.velmeren.UI.Modules.TimeClock.Fingerpint;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.databinding.PopupFingerprintEnrollmentBinding;

/**
 * Asks to place a finger on the reader (see FingerprintManager: this build reads none). The
 * listener hears onDismiss whenever the popup closes.
 */
public class EnrollFingerprintPopupFragment extends PopupFragment {
    public interface EventListener {
        void onSuccess(String fingerprintData);
        void onDismiss();
    }

    /**
     * When null, the title shows the generic set-fingerprint prompt instead of a name.
     */
    private DBEmployee mEmployee;
    /**
     * Selects the subtitle: true asks to keep placing the same finger, false repeats the
     * set-fingerprint prompt.
     */
    private boolean mIsEnrollment;
    private EventListener mEventListener;

    public void setEmployee(DBEmployee employee) {
        mEmployee = employee;
    }

    public void setEnrollment(boolean enrollment) {
        mIsEnrollment = enrollment;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PopupFingerprintEnrollmentBinding binding = PopupFingerprintEnrollmentBinding.inflate(inflater, container, false);
        // With no employee and no enrollment, title and subtitle both show the same
        // set-fingerprint prompt.
        binding.titleTextView.setText(mEmployee != null ? mEmployee.fullName : getString(R.string.click_to_set_fingerprint));
        binding.subtitleTextView.setText(mIsEnrollment ? R.string.confinue_to_place_same_finger : R.string.click_to_set_fingerprint);
        binding.cancelButton.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; the popup still closes without one.
        if (mEventListener != null) {
            mEventListener.onDismiss();
        }
    }
}
