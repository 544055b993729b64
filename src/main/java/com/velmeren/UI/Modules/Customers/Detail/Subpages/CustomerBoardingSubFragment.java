/*
 * Shows a customer's boarding bookings inside the shared customer appointments sub-page and
 * handles taps on them. The parent class drives the list through the hooks overridden here: the
 * boarding list fragment, the BOARDING module type, a check for boarding page permission and a
 * filter that keeps only boarding bookings. Selecting a booking opens a BoardingInfoPopup. Its
 * listener routes edit, family edit, rebook, waiver, check-in and accept actions either to
 * inherited helpers or to broadcasts for the company's boarding module.
 */
package com.velmeren.UI.Modules.Customers.Detail.Subpages;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.UI.Modules.Booking.Boarding.Info.BoardingInfoPopup;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.Customers.Appointments.CustomerAppointmentsFragment;
import com.velmeren.UI.Modules.Customers.Boarding.CustomerBoardingFragment;

public class CustomerBoardingSubFragment extends CustomerAppointmentsSubFragment {
    private final CustomerBoardingFragment mAppointmentsFragment = new CustomerBoardingFragment();

    /**
     * Holds the popup currently on screen. It is set when a booking is selected and reset to null
     * by the popup's dismiss listener, so onClose only dismisses a popup that is still showing.
     */
    private BoardingInfoPopup mInfoPopup;

    @Override
    protected CustomerAppointmentsFragment getAppointmentsFragment() {
        return mAppointmentsFragment;
    }

    @Override
    protected Module.Type getModuleType() {
        return Module.Type.BOARDING;
    }

    @Override
    protected boolean isPrintingEnabled() {
        return false;
    }

    @Override
    protected boolean hasAccessToPage() {
        return DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_BOARDING_PAGE);
    }

    @Override
    protected boolean isSupportedBookingType(int type) {
        return type == DBBooking.Type.Boarding.getId();
    }

    @Override
    public void onAppointmentSelected(DBBooking booking) {
        // A new popup is built on every selection and replaces the reference to any earlier one.
        mInfoPopup = new BoardingInfoPopup();
        mInfoPopup.setBooking(booking);
        mInfoPopup.setDismissListener(dialog -> {
            mInfoPopup = null;
        });
        mInfoPopup.setListener(createInfoPopupListener());

        mInfoPopup.show(getChildFragmentManager(), "BoardingInfo");
    }

    private BoardingInfoPopup.EventListener createInfoPopupListener() {
        return new BoardingInfoPopup.EventListener() {
            @Override
            public void onClose() {
                if (mInfoPopup != null) {
                    mInfoPopup.dismiss();
                }
            }

            @Override
            public void onEditAppointment(DBBooking booking) {
                editAppointment(booking);
            }

            @Override
            public void onEditAppointmentAsFamily(DBBooking booking) {
                // Does not edit here; it activates the company's boarding module and hands it the
                // booking under the family-edit key through a broadcast.
                IntentBuilder.activateModule(Module.getTypeForCompany(getModuleType()))
                        .putUserInfo("BOOKING_FOR_EDIT_AS_FAMILY", booking)
                        .broadcast();
            }

            @Override
            public void onRebook(DBBooking booking) {
                // The reuse-details dialog collects the rebook settings first, and only its
                // callback triggers the rebook broadcast.
                BookingInfoHelper.showBoardingReuseDetailsDialog(getChildFragmentManager(), booking,
                        rebookSettings -> rebook(booking, rebookSettings));
            }

            @Override
            public void requestSignWaiversNow(DBBooking booking) {
                booking.requestSignWaivers(createRequestSignWaiverCallback(booking));
            }

            @Override
            public void onCheckIn(DBBooking booking) {
                checkInAppointment(booking);
            }

            @Override
            public void onAccept(DBBooking booking) {
                BookingInfoHelper.onAccept(booking);
            }
        };
    }

    /**
     * Broadcasts to the company's boarding module the booking to rebook, a forToday flag set to
     * true and the settings chosen in the reuse dialog.
     */
    private void rebook(DBBooking booking, DBBooking.RebookSettings rebookSettings) {
        IntentBuilder.activateModule(Module.getTypeForCompany(getModuleType()))
                .putUserInfo("bookingForRebook", booking)
                .putUserInfo("forToday", true)
                .putUserInfo("rebookSettings", rebookSettings)
                .broadcast();
    }
}
