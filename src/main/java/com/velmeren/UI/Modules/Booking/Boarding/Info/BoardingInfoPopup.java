/*
 * Shows a booking's boarding details as a full-width popup whose content fragment sits inside a
 * navigation stack, with a close button on the left and a more-options button on the right. Events
 * from the content fragment are passed straight on to the listener given in setListener. Close,
 * edit and rebook requests from the more-options dialog go through the null-checked mListener,
 * while the other actions open dialogs on the parent fragment manager. The booking is held here
 * and in the content fragment, and the title is rebuilt both when the booking is set and when the
 * view is created, so either can happen first.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Info;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment;
import com.velmeren.UI.Modules.Booking.BookingMoreOptionsDialog;
import com.velmeren.UI.Modules.Booking.BookingMoreOptionsDialogFragment;
import com.velmeren.UI.Modules.Booking.Print.CareLogsDetailsDialog;
import com.velmeren.UI.Modules.Booking.Print.ReservationDetailsDialog;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class BoardingInfoPopup extends PopupFragment {

    /**
     * Created once with the popup, so setBooking and setListener can configure it before
     * onCreateView pushes it into the navigation stack.
     */
    private final BoardingInfoFragment mContentFragment = new BoardingInfoFragment();
    private EventListener mListener;
    private DBBooking mBooking;
    /**
     * Kept so the more-options callbacks can dismiss the dialog that raised them; a new instance
     * replaces it each time the menu opens.
     */
    private BookingMoreOptionsDialog mBookingMoreOptionsDialog;

    /**
     * Stores the booking both here, for the title and the more-options menu, and in the content
     * fragment, which shows its details.
     */
    public void setBooking(DBBooking booking) {
        this.mBooking = booking;
        this.mContentFragment.setBooking(booking);
        this.invalidateTitle();
    }

    /**
     * The bridge forwards to the listener argument itself, while mListener is what the
     * more-options paths read; both refer to the same object after this call.
     */
    public void setListener(BoardingInfoPopup.EventListener listener) {
        this.mListener = listener;

        this.mContentFragment.setEventListener(new BoardingInfoFragment.EventListener() {
            @Override
            public void onClose() {
                listener.onClose();
            }

            @Override
            public void requestSignWaiversNow(DBBooking booking) {
                listener.requestSignWaiversNow(booking);
            }

            @Override
            public void onCheckIn(DBBooking booking) {
                listener.onCheckIn(booking);
            }

            @Override
            public void onAccept(DBBooking booking) {
                listener.onAccept(booking);
            }
        });
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 1.0f;
    }

    /**
     * Swaps the dialog window's default background for a transparent one; it returns early while
     * either the dialog or its window is not available.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(cd);
    }

    /**
     * Tablets get a dedicated container layout; both layouts must contain R.id.container, because
     * onCreateView places the navigation fragment there.
     */
    private int getLayoutResId() {
        return ICDevice.isTablet() ? R.layout.popup_boarding_info_container : R.layout.popup_container;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        final MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null,
                com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        final MaterialGlyphButton moreButton = new MaterialGlyphButton(getActivity(), null,
                com.velmeren.isskit.R.attr.ic_theme_actionbutton_style);
        moreButton.setIcon(com.velmeren.isskit.R.string.ic_more_vert);

        closeButton.setOnClickListener(v -> onClose());

        moreButton.setOnClickListener(v -> onMoreOptionsShow());

        // The buttons are attached to the content fragment's navigation item before it is pushed,
        // so they appear as soon as it is shown.
        mContentFragment.getNavigationItem().setLeftButton(closeButton);
        mContentFragment.getNavigationItem().setRightButton(moreButton);

        navigationFragment.pushFragmentAnimated(mContentFragment, false);

        // Uses the child fragment manager, so the navigation fragment belongs to this popup and
        // goes away with it.
        getChildFragmentManager().beginTransaction().replace(R.id.container, navigationFragment).commit();

        // Covers a booking set before the view existed; without it the title would stay empty
        // until setBooking ran again.
        this.invalidateTitle();

        return view;
    }

    /**
     * Does nothing until a booking is set; both dates use the same format code. With time
     * selection on, the title is "start - end", for example "A - B"; otherwise it is the start
     * date alone.
     */
    private void invalidateTitle() {
        if (mBooking == null) { return; }

        String startDate = LocalizationManager.formatDate(mBooking.startDate, 23);
        if (!mBooking.isTimeSelectionEnabled()) {
            mContentFragment.getNavigationItem().setTitle(startDate);
        } else {
            String endDate = LocalizationManager.formatDate(mBooking.endDate, 23);
            mContentFragment.getNavigationItem().setTitle(String.format("%s - %s", startDate, endDate));
        }
    }

    /**
     * The menu offers only the actions BookingInfoHelper derives from this booking and the current
     * check-out bookings.
     */
    private void onMoreOptionsShow() {
        if (mBooking == null) { return; }

        mBookingMoreOptionsDialog = new BookingMoreOptionsDialog();

        List<BaseBookingFragment.BookingAction> actionList = BookingInfoHelper.getBookingActions(mBooking, DBBooking.getCheckOutBookings());

        mBookingMoreOptionsDialog.show(getParentFragmentManager(), mBooking, actionList, createMoreOptionsListener());
    }

    /**
     * Every action choice dismisses the menu and asks the listener to close the popup before the
     * action runs, so each follow-up dialog opens on the parent fragment manager rather than on
     * top of this popup.
     */
    private BookingMoreOptionsDialogFragment.EventListener createMoreOptionsListener() {
        return new BookingMoreOptionsDialogFragment.EventListener() {
            @Override
            public void onClickBookingAction(DBBooking booking, BaseBookingFragment.BookingAction action) {
                if (mBookingMoreOptionsDialog != null) {
                    mBookingMoreOptionsDialog.dismiss();
                }

                onClose();

                switch (action) {
                    case CANCEL:
                    case CANCEL_AND_REFUND:
                        // Both cancel variants share one permission check; without the permission
                        // a warning is shown and no cancel dialog opens, even though the popup has
                        // already been asked to close.
                        if (!DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.CANCEL_APPOINTMENTS)) {
                            ICAlertDialog.warning(R.string.check_access_cancel_appointments);
                            break;
                        }

                        BookingInfoHelper.onCancelAppointmentDialog(getParentFragmentManager(), booking);
                        break;
                    case APPOINTMENT_HISTORY:
                        BookingInfoHelper.showAppointmentHistory(getParentFragmentManager(), booking);
                        break;
                    case WAIVER:
                        BookingInfoHelper.showWaiverDialog(getParentFragmentManager(), booking, false);
                        break;
                    case WAIVER_ON_DEMAND:
                        BookingInfoHelper.showWaiverDialog(getParentFragmentManager(), booking, true);
                        break;
                    // Edit, edit-as-family and rebook are handed to mListener; an action with no
                    // case here only dismisses and closes.
                    case EDIT:
                        onEditAppointment(booking);
                        break;
                    case EDIT_AS_FAMILY:
                        onEditAppointmentAsFamily(booking);
                        break;
                    case REBOOK:
                        onRebook(booking);
                        break;
                    case PRINT_RESERVATION:
                        ReservationDetailsDialog.printReservationDetails(getParentFragmentManager(), booking);
                        break;
                    case PRINT_CARE_LOGS:
                        CareLogsDetailsDialog.printCareLogs(getParentFragmentManager(), booking);
                        break;
                }
            }

            @Override
            public void updateBookingStatus(DBBooking booking, DBBooking.BookingStatus status) {
                if (mBookingMoreOptionsDialog != null) {
                    mBookingMoreOptionsDialog.dismiss();
                }

                booking.processBookingStatus(status);
            }
        };
    }

    /**
     * Each helper below does nothing while no listener is set.
     */
    private void onClose() {
        if (mListener != null) {
            mListener.onClose();
        }
    }

    private void onEditAppointment(DBBooking booking) {
        if (mListener != null) {
            mListener.onEditAppointment(booking);
        }
    }

    private void onEditAppointmentAsFamily(DBBooking booking) {
        if (mListener != null) {
            mListener.onEditAppointmentAsFamily(booking);
        }
    }

    private void onRebook(DBBooking booking) {
        if (mListener != null) {
            mListener.onRebook(booking);
        }
    }

    public interface EventListener {
        void onClose();
        void requestSignWaiversNow(DBBooking booking);
        void onCheckIn(DBBooking booking);
        void onAccept(DBBooking booking);
        void onEditAppointment(DBBooking booking);
        void onEditAppointmentAsFamily(DBBooking booking);
        void onRebook(DBBooking booking);
    }
}
