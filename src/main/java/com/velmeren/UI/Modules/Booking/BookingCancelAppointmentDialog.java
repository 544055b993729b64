/*
 * Shows the cancel-appointment form as a popup with its own navigation bar, and passes the user's
 * confirmed choice on to the dialog's listener. The dialog builds a navigation stack whose root is
 * the form fragment, and it gives that fragment a close button, a title and the booking. It then
 * listens to the fragment's confirmation, relays it outward and closes itself. Call setBooking
 * before the view is created, because the booking is copied into the fragment only in
 * onCreateView.
 */
package com.velmeren.UI.Modules.Booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class BookingCancelAppointmentDialog extends ICDialogFragment implements BookingCancelAppointmentFragment.EventListener {

    /**
     * Read only in onCreateView, so a booking set after the view exists never reaches the form.
     */
    DBBooking booking;
    /**
     * Created once per dialog instance, so every call to onCreateView configures and pushes this
     * same fragment.
     */
    private final BookingCancelAppointmentFragment mInitialFragment = new BookingCancelAppointmentFragment();
    private EventListener mListener;

    public void setBooking(DBBooking booking) {
        this.booking = booking;
    }

    public DBBooking getBooking() {
        return booking;
    }

    public EventListener getListener() {
        return mListener;
    }
    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);
        final NavigationFragment navigationFragment = new NavigationFragment();

        // Built in code with the kit's close-button theme attribute, and placed as the bar's left
        // button; it only dismisses and never notifies the listener.
        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mInitialFragment.setListener(this);
        mInitialFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        mInitialFragment.getNavigationItem().setTitle(R.string.booking_action_cancel);
        mInitialFragment.getNavigationItem().setLeftButton(closeButton);
        mInitialFragment.setBooking(getBooking());

        // Pushed without animation because it is the root screen and should appear immediately.
        navigationFragment.pushFragmentAnimated(mInitialFragment, false);
        // Replace swaps out any navigation fragment already in the popup container instead of
        // stacking a second one.
        getChildFragmentManager().beginTransaction().replace(R.id.container, navigationFragment).commit();

        return view;
    }

    @Override
    public void onCanceledAppointment(DBBooking booking, DBBooking.BookingStatus cancelStatus, String reason) {
        // Relay and dismiss happen together, so with no listener set the dialog stays open after
        // the form confirms.
        if (mListener != null) {
            mListener.onCanceledAppointment(booking, cancelStatus, reason);
            dismiss();
        }
    }

    /**
     * Receives the booking, the chosen cancel status and the reason text once the form passes
     * validation.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onCanceledAppointment(DBBooking booking, DBBooking.BookingStatus cancelStatus, String reason);
    }
}
