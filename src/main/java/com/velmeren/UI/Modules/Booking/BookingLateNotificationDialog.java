/*
 * Shows a title-less popup in which the user writes a late-arrival message to a customer, then
 * hands the result to a listener. show() creates the dialog and attaches the listener.
 * onCreateView builds a navigation bar with Close and Send buttons around the form fragment. Send
 * validates the form, dismisses the dialog and then passes the message, the shift-appointment flag
 * and the late minutes to the listener.
 */
package com.velmeren.UI.Modules.Booking;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class BookingLateNotificationDialog extends ICDialogFragment {
    /**
     * Kept for the dialog's lifetime because the Send handler reads its values after validation.
     */
    private final BookingLateNotificationFragment mLateNotificationFragment = new BookingLateNotificationFragment();

    private EventListener mEventListener;

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Creates the dialog, attaches the listener and shows it, tagged with the class name in the
     * given fragment manager.
     */
    public static void show(FragmentManager fragmentManager, EventListener eventListener) {
        BookingLateNotificationDialog dialog = new BookingLateNotificationDialog();
        dialog.setEventListener(eventListener);
        dialog.show(fragmentManager, BookingLateNotificationDialog.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, which is why this runs on the
        // freshly created dialog; without a title area, the navigation bar is the only header.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.booking_late_notification_dialog, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        // Styled as the navigation done button but labelled Send, and placed on the right of the
        // bar.
        Button doneButton = new Button(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        doneButton.setText(R.string.action_send);

        closeButton.setOnClickListener(view -> dismiss());

        doneButton.setOnClickListener(view -> {
            // An invalid form, such as an empty message, keeps the dialog open and sends nothing.
            if (!mLateNotificationFragment.validateItemValues()) {
                return;
            }

            // Dismissal is requested first, and then the values are read from the fragment and
            // passed to the listener.
            dismiss();
            EventListener eventListener = getEventListener();
            if (eventListener != null) {
                eventListener.onSendLateNotification(mLateNotificationFragment.getMessage(),
                        mLateNotificationFragment.isShiftAppointment(),
                        mLateNotificationFragment.getLateMinutes()
                );
            }
        });

        mLateNotificationFragment.getNavigationItem().setTitle(R.string.late_notification_to_customer);
        mLateNotificationFragment.getNavigationItem().setLeftButton(closeButton);
        mLateNotificationFragment.getNavigationItem().setRightButton(doneButton);

        // commit only schedules the transaction, so the push below runs before the navigation
        // fragment is attached.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.navigation_container, navigationFragment)
                .commit();

        navigationFragment.pushFragmentAnimated(mLateNotificationFragment, false);
        return rootView;
    }

    /**
     * Receives the message text, whether to shift the appointment, and the late minutes between 10
     * and 60.
     */
    public interface EventListener {
        void onSendLateNotification(String message, boolean enableShiftAppointment, int lateMinutes);
    }
}
