/*
 * Hosts a booking editor inside a popup that fills 90% of the screen height and 50% of its width.
 * A NavigationFragment is placed in the popup's container, and one appointment fragment, chosen by
 * booking type, is pushed onto it. The popup registers itself as that fragment's listener, so the
 * editor's cancel, done and price events come back here. On done, the booking is validated, saved,
 * announced with a data-change broadcast, and then reported to the optional change listener.
 * setBooking must be called before the view is created, or the popup shows no editor.
 */
package com.velmeren.UI.Modules.Register.Subpages.WalkIn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.New.AppointmentFragment;
import com.velmeren.UI.Modules.Booking.New.BaseNewBookingFragment;
import com.velmeren.UI.Modules.Booking.New.BoardingAppointmentFragment;
import com.velmeren.UI.Modules.Booking.New.DaycareAppointmentFragment;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Date;

public class EditAppointmentPopup extends PopupFragment implements BaseNewBookingFragment.EventListener {
    public interface OnAppointmentChangeListener {
        void onAppointmentChanged(DBBooking booking);
    }

    /**
     * Created with the popup and reused, so the content fragment is always pushed onto this same
     * navigation stack.
     */
    private final NavigationFragment mNavigationFragment = new NavigationFragment();
    private AppointmentFragment mContentFragment;
    /**
     * Read when the view is created to choose and fill the editor; stays null if setBooking was
     * never called.
     */
    private DBBooking mBooking;
    private OnAppointmentChangeListener mListener;

    /**
     * After the editor exists, a new booking is passed straight to it as well as stored here.
     */
    public void setBooking(DBBooking booking) {
        mBooking = booking;
        if (mContentFragment != null) {
            mContentFragment.setBooking(booking);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The editor is pushed onto the navigation fragment first, and the navigation fragment is
        // attached afterwards, so it already holds its root page when it appears.
        setupContentFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mNavigationFragment)
                .commit();

        return view;
    }

    /**
     * With no booking there is no editor, and the navigation fragment is attached empty.
     */
    private void setupContentFragment() {
        AppointmentFragment fragment = getContentFragment();
        if (fragment == null) {
            return;
        }

        fragment.setBooking(mBooking);
        fragment.setPopupMode(true);
        mNavigationFragment.pushFragmentAnimated(fragment, false);
        fragment.setListener(this);
        fragment.setShowBookMore(false);
        fragment.getNavigationItem().setTitle(R.string.edit_appointment);
    }

    /**
     * Created once and cached. A booking that is not of boarding type gets the plain
     * AppointmentFragment. A boarding-type booking that is also of daycare type gets
     * DaycareAppointmentFragment, and any other boarding-type booking gets
     * BoardingAppointmentFragment.
     */
    private AppointmentFragment getContentFragment() {
        if (mBooking == null) {
            return null;
        }

        if (mContentFragment == null) {
            if (!mBooking.isBoardingType()) {
                mContentFragment = new AppointmentFragment();
            } else if (mBooking.isDaycareType()) {
                mContentFragment = new DaycareAppointmentFragment();
            } else {
                mContentFragment = new BoardingAppointmentFragment();
            }
        }

        return mContentFragment;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.9f;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.5f;
    }

    @Override
    public void onAppointmentPreviewCreated(DBBooking booking, Long checinTicketLineServerId) {

    }

    @Override
    public void onCancelButtonPressed(BaseNewBookingFragment fragment) {
        dismiss();
    }

    @Override
    public void onDoneButtonPressed(final BaseNewBookingFragment fragment) {
        // A quick check on the item values stops here. The fuller booking check runs its callback
        // only when it passes, so a booking that fails is neither saved nor reported.
        if (!fragment.validateItemValues()) {
            return;
        }

        fragment.validateBooking(new Runnable() {
            @Override
            public void run() {
                // The save dismisses the popup before the listener runs, so the listener gets the
                // fragment's booking after the popup has closed.
                onSave(fragment);

                if (mListener != null) {
                    mListener.onAppointmentChanged(fragment.getBooking());
                }
            }
        });
    }

    public void onSave(BaseNewBookingFragment fragment) {
        fragment.saveChanges();
        // Notifies other screens that DBBooking data changed, so they can reload after the save.
        IntentBuilder.dataDidChange(DBBooking.class).broadcast();
        dismiss();
    }

    @Override
    public void onAppointmentPriceChanged(double price, AppointmentFragment fragment) {
        // The original title is used as the base, so repeated price changes replace the price
        // suffix instead of stacking it. For example, a price of 25.0 gives the original title
        // followed by " (" and the currency-formatted 25.0 and ")".
        String titleBase = fragment.getNavigationItem().getOriginalTitle().toString();
        fragment.getNavigationItem().setTitle(titleBase + String.format(" (%s)", Money.formatCurrency(price)));
    }

    @Override
    public void onCalendarDateChanged(Date newDate) {

    }

    @Override
    public void onBookMoreButtonPressed(BaseNewBookingFragment fragment) {

    }

    public void setListener(OnAppointmentChangeListener listener) {
        this.mListener = listener;
    }
}
