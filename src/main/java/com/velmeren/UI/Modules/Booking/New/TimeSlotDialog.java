/*
 * Dialog that hosts a navigation stack whose first screen is a TimeSlotFragment for finding a
 * booking date and time. Callers open it through show(fragmentManager, listener, request), which
 * stores the listener and request before showing. onCreateView then hands the request to the
 * fragment and registers the dialog as its listener. A chosen slot is forwarded to the caller's
 * listener, and either the fragment's close request or the close button dismisses the dialog.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.Syncronization.Specific.BookingTimeSlotsGetTask;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Date;

public class TimeSlotDialog extends ICDialogFragment implements TimeSlotFragment.EventListener {
    // Interfaces
    public interface EventListener extends ICFragment.EventListener {
        void onTimeSlotSelected(Date startTime, BookingTimeSlotsGetTask.ReservationData reservationItem);
    }

    // Variables
    private EventListener mListener;
    private BookingTimeSlotsGetTask.BookingItemRequest mBookingItemRequest;
    /**
     * Created once with the dialog and reconfigured each time the view is built.
     */
    private final TimeSlotFragment mTimeSlotFragment = new TimeSlotFragment();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        if (window == null) {
            return dialog;
        }

        // Removes the title bar; Android requires requestFeature before the window has content,
        // which is why it happens here.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void show(FragmentManager fragmentManager, EventListener listener, BookingTimeSlotsGetTask.BookingItemRequest bookItemRequest) {
        mListener = listener;
        mBookingItemRequest = bookItemRequest;

        // Shown under the fragment's current tag.
        show(fragmentManager, getTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_time_slot_dialog, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        // The close button becomes the left navigation button and dismisses the dialog.
        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener((view1) -> dismiss());

        mTimeSlotFragment.getNavigationItem().setTitle(R.string.find_date_and_time);
        mTimeSlotFragment.getNavigationItem().setLeftButton(closeButton);
        mTimeSlotFragment.setBookingItemRequest(mBookingItemRequest);
        mTimeSlotFragment.setListener(this);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.time_slot_navigation_container, navigationFragment)
                .commit();

        // Pushed without animation, so the time slots appear as the first screen.
        navigationFragment.pushFragmentAnimated(mTimeSlotFragment, false);

        return view;
    }

    // Methods: TimeSlotFragment.EventListener

    @Override
    public void onTimeSlotSelected(Date startTime, BookingTimeSlotsGetTask.ReservationData reservationItem) {
        // Only forwards the selection; whether the dialog closes is up to the listener.
        if (mListener != null) {
            mListener.onTimeSlotSelected(startTime, reservationItem);
        }
    }

    @Override
    public void onDialogCloseRequest() {
        dismiss();
    }
}
