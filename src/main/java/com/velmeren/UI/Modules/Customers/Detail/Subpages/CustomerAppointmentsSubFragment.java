/*
 * Customer-detail subpage that hosts an appointments header and an appointments list as child
 * fragments. If the current employee lacks booking-page permission, it hides them and shows an
 * access message. Tapping an appointment opens a booking info popup. Actions from the popup and
 * from broadcasts (check-in, rebook, edit, deposit, waiver signing, not-for-sale service change)
 * go to BookingInfoHelper or to a module-activation intent. Waiver signing goes either to the
 * customer display, whose answer comes back as a sticky broadcast, or to a local waiver popup.
 * Both routes end in onSignedWaiver or onDeclineWaiver. Subclasses can override the module type,
 * supported booking type, access check and printing.
 */
package com.velmeren.UI.Modules.Customers.Detail.Subpages;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBSignedWaiver;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BookingInfoPopup;
import com.velmeren.UI.Modules.Booking.Settings.BaseBookingEventListener;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UI.Modules.Customers.Appointments.CustomerAppointmentsFragment;
import com.velmeren.UI.Modules.Customers.Appointments.CustomerAppointmentsHeaderFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Waivers.WaiverPopupFragment;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class CustomerAppointmentsSubFragment extends CustomerSubPageFragment implements
        CustomerAppointmentsFragment.EventListener,
        WaiverPopupFragment.EventListener,
        CustomerAppointmentsHeaderFragment.EventListener {

    /**
     * mPageTextView shows the access message and mContentLayout holds the embedded fragments. Both
     * are null until onCreateView runs.
     */
    protected TextView mPageTextView;
    protected LinearLayout mContentLayout;

    /**
     * Both child fragments are created with the subpage and reused, so setCustomer can pass the
     * customer to the list before any view exists.
     */
    private final CustomerAppointmentsHeaderFragment mAppointmentsHeaderFragment = new CustomerAppointmentsHeaderFragment();
    private final CustomerAppointmentsFragment mAppointmentsFragment = new CustomerAppointmentsFragment();
    /**
     * Non-null while a booking popup is open, which blocks a second one. The popup's dismiss
     * listener clears it.
     */
    private BookingInfoPopup mInfoPopup;
    /**
     * These three receivers are built anew each time observeBroadcasts(true) runs, using the child
     * fragment manager. The same references are passed back when observing is turned off.
     */
    private BroadcastReceiver mWalkinOnStartServiceReceiver;
    private BroadcastReceiver mShowCustomerNotesReceiver;
    private BroadcastReceiver mShowPetHealthReportCardReceiver;

    private final BroadcastReceiver mBookingConfirmDepositActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing while this page is hidden or not resumed, so the deposit confirmation
            // runs only from the page the user is on. Only booking types accepted by
            // isSupportedBookingType go ahead.
            if (!isVisible() || !isResumed()) {
                return;
            }
            DBBooking booking = BookingInfoHelper.getBookingFromIntent(intent, "BOOKING_EXTRA");
            if (booking == null) {
                return;
            }
            if (!isSupportedBookingType(booking.typeId)) {
                return;
            }
            BookingInfoHelper.confirmDepositAction(booking);
        }
    };

    @Override
    public void setCustomer(DBCustomer customer) {
        super.setCustomer(customer);

        getAppointmentsFragment().setCustomer(customer);
        // invalidateView returns early when there is no view yet, so calling setCustomer before
        // onCreateView only stores the customer.
        invalidateView();
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        if (observe) {
            // The receivers must exist before the registration calls below. With observe false,
            // the instances created earlier are the ones unregistered.
            mWalkinOnStartServiceReceiver = BookingInfoHelper.createWalkinOnStartServiceReceiver(getChildFragmentManager());
            mShowCustomerNotesReceiver = BookingInfoHelper.createShowCustomerNotesReceiver(getChildFragmentManager());
            mShowPetHealthReportCardReceiver = BookingInfoHelper.createShowPetHealthReportCardReceiver(getChildFragmentManager());
        }

        // These two use sticky observation, which is why the waiver-info receiver clears its
        // sticky broadcast after handling it, so it is not delivered again on the next
        // registration.
        BroadcastManager.observeStickyBroadcast(observe, "WALKIN_CHECKIN_ON_START_SERVICE", mWalkinOnStartServiceReceiver);
        BroadcastManager.observeStickyBroadcast(observe, "CUSTOMER_DISPLAY_WAIVER_INFO_DID_ARRIVE", mCustomerDisplayWaiverInfoReceiver);
        BroadcastManager.observeBroadcasts(observe, mChargingDepositIfNeededReceiver, "BOOKING_REQUEST_CHARGING_DEPOSIT_IF_NEEDED");
        BroadcastManager.observeBroadcasts(observe, mRequestForSignWaiverReceiver, "BOOKING_REQUEST_FOR_SIGN_WAIVER");
        BroadcastManager.observeBroadcasts(observe, mRequestForChangeNotForSaleServiceReceiver, "BOOKING_REQUEST_CHANGE_NOT_FOR_SALE_SERVICE");
        BroadcastManager.observeBroadcasts(observe, mShowCustomerNotesReceiver, "BOOKING_REQUEST_FOR_SHOW_CUSTOMER_NOTES");
        BroadcastManager.observeBroadcasts(observe, mShowPetHealthReportCardReceiver, "BOOKING_REQUEST_FOR_PET_HEALTH_REPORT_CARD");
        BroadcastManager.observeBroadcasts(observe, mBookingConfirmDepositActionReceiver, "BOOKING_CONFIRM_DEPOSIT_ACTION");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_appointments_sub_page, container, false);

        mPageTextView = view.findViewById(R.id.appointments_subpage_text_view);
        mContentLayout = view.findViewById(R.id.content_layout);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAppointmentsHeaderFragment.setListener(this);
        getAppointmentsFragment().setListener(this);

        // The navigation items are hidden because the children are embedded in this page rather
        // than shown as screens of their own.
        mAppointmentsHeaderFragment.getNavigationItem().setVisible(false);
        getAppointmentsFragment().getNavigationItem().setVisible(false);
        mAppointmentsHeaderFragment.enablePrinting(isPrintingEnabled());

        getChildFragmentManager().beginTransaction()
                .replace(R.id.header, mAppointmentsHeaderFragment)
                .replace(R.id.container, getAppointmentsFragment())
                .commit();

        // Runs after the views are found, so the access state is applied as soon as the page has a
        // view.
        invalidateView();
    }

    protected void invalidateView() {
        if (getView() == null) {
            return;
        }
        // For example, with permission the content is visible and the text is GONE and set to
        // empty. Without permission the content is GONE and check_access_appointments_page is
        // shown.
        boolean hasAccessToPage = hasAccessToPage();
        mContentLayout.setVisibility(hasAccessToPage ? View.VISIBLE : View.GONE);
        mPageTextView.setVisibility(hasAccessToPage ? View.GONE : View.VISIBLE);
        mPageTextView.setText(hasAccessToPage ? R.string.empty : R.string.check_access_appointments_page);
    }

    protected boolean hasAccessToPage() {
        return DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_BOOKING_PAGE);
    }

    protected CustomerAppointmentsFragment getAppointmentsFragment() {
        return mAppointmentsFragment;
    }

    protected Module.Type getModuleType() {
        return Module.Type.BOOKING;
    }

    @Override
    public void onAppointmentSelected(DBBooking booking) {
        // A booking whose future details the current user may not see is ignored without any
        // message.
        if (!DBBooking.allowToSeeFutureAppointmentDetails(booking)) {
            return;
        }

        // Only one popup at a time: taps while one is open do nothing until its dismiss listener
        // resets mInfoPopup.
        if (mInfoPopup != null) {
            return;
        }

        mInfoPopup = new BookingInfoPopup();
        mInfoPopup.setBooking(booking);
        mInfoPopup.setDismissListener(dialogInterface -> mInfoPopup = null);
        mInfoPopup.setEventListener(createBookingListener());
        mInfoPopup.show(getChildFragmentManager(), "BookingInfo");
    }

    /**
     * Each callback forwards to an overridable method or to getModuleType, so a subclass that
     * changes those also changes what the popup does.
     */
    protected BaseBookingEventListener createBookingListener() {
        return new BaseBookingEventListener() {
            @Override
            public void onCheckIn(DBBooking booking) {
                CustomerAppointmentsSubFragment.this.checkInAppointment(booking);
            }

            @Override
            public void requestSignWaiversNow(DBBooking booking) {
                booking.requestSignWaivers(CustomerAppointmentsSubFragment.this.createRequestSignWaiverCallback(booking));
            }

            @Override
            public void onRebook(DBBooking booking) {
                CustomerAppointmentsSubFragment.this.rebook(booking);
            }

            @Override
            public void onEditAppointment(DBBooking booking) {
                CustomerAppointmentsSubFragment.this.editAppointment(booking);
            }

            @Override
            public void onEditAppointmentAsFamily(DBBooking booking) {
                // Activates the company's variant of the module given by getModuleType and passes
                // the booking under BOOKING_FOR_EDIT_AS_FAMILY.
                IntentBuilder.activateModule(Module.getTypeForCompany(CustomerAppointmentsSubFragment.this.getModuleType()))
                        .putUserInfo("BOOKING_FOR_EDIT_AS_FAMILY", booking)
                        .broadcast();
            }
        };
    }

    protected void checkInAppointment(DBBooking booking) {
        BookingInfoHelper.onCheckIn(booking, createRequestSignWaiverCallback(booking), getChildFragmentManager());
    }

    protected void editAppointment(DBBooking booking) {
        BookingInfoHelper.onEditAppointment(booking, getModuleType());
    }

    /**
     * Runs after waivers are requested. On success, if a customer display is available, the waiver
     * goes to the display and a waiting dialog stays open until mCustomerDisplayWaiverInfoReceiver
     * gets the reply. Otherwise a local WaiverPopupFragment is shown with this page as its
     * listener.
     */
    public Callback<Void> createRequestSignWaiverCallback(DBBooking booking) {
        return new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                WaiverInfo waiverInfo = booking.getWaiverInfo();
                if (DBCustomerDisplay.isAvailable()) {
                    CustomerDisplayServer.getInstance().setWaiverInfo(waiverInfo);
                    CustomerDisplayServer.getInstance().pushState(CustomerDisplayServer.State.WAIVER);
                    // Kept so that onSignedWaiver, onDeclineWaiver and the null-info reply path
                    // can close it. Only the latest dialog is held.
                    mWaitingSignatureDialog = BookingInfoHelper.showWaitingSignatureDialog(getActivity());
                } else {
                    WaiverPopupFragment.show(getChildFragmentManager(), waiverInfo, CustomerAppointmentsSubFragment.this);
                }
            }

            @Override
            public void onError(Exception e) {
                // Failures are logged and shown to the user as a warning.
                LogManager.log("Error while signing waivers: ", e.getMessage());
                String message = e.getMessage();
                // Falls back to toString when the message is null, so the warning always has text.
                ICAlertDialog.warning(message != null ? message : e.toString());
            }
        };
    }

    @Override
    public void rebook(DBBooking booking) {
        // Activates the company's variant of the module and passes the booking under
        // bookingForRebook, with forToday set to true.
        IntentBuilder.activateModule(Module.getTypeForCompany(getModuleType()))
                .putUserInfo("bookingForRebook", booking)
                .putUserInfo("forToday", true)
                .broadcast();
    }

    @Override
    protected void requestRemoteDataIfNeeded() {
        getAppointmentsFragment().requestRemoteDataIfNeeded();
    }

    @Override
    public void onAppointmentStatusSelected(CustomerAppointmentsFragment.SectionType type) {
        getAppointmentsFragment().onAppointmentStatusSelected(type);
    }

    @Override
    public void onPrint() {
        getAppointmentsFragment().onPrint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the change to visible matters. Remote data is requested only when the list reports
        // that a sync is needed.
        if (!isVisibleToUser) {
            return;
        }

        if (mAppointmentsFragment.isDataSyncRequired()) {
            requestRemoteDataIfNeeded();
        }
    }

    @Override
    public void onSignedWaiver(WaiverInfo waiverInfo) {
        // The waiting dialog is closed first, even when the booking is not found below.
        if (mWaitingSignatureDialog != null) {
            mWaitingSignatureDialog.dismiss();
        }
        // The booking is looked up by its server id or its mobile id taken from the waiver info.
        DBBooking booking = SyncableEntity.findByIdOrMobileId(DBBooking.class, waiverInfo.getEntityId(), waiverInfo.getEntityMId());
        if (booking == null) {
            return;
        }

        // The signed-waiver record is created before the booking's waivers are marked complete.
        DBSignedWaiver.createForBooking(waiverInfo);

        booking.completeWaivers(null);
    }

    @Override
    public void onDeclineWaiver(WaiverInfo waiverInfo) {
        if (mWaitingSignatureDialog != null) {
            mWaitingSignatureDialog.dismiss();
        }
        ICAlertDialog.warning(LocalizationManager.getString(R.string.booking_waiver_declined));
    }

    private AlertDialog mWaitingSignatureDialog;
    /**
     * Handles the customer display's reply. It pops the WAIVER state only if that is the current
     * state, then clears the sticky broadcast so it is not delivered again. A missing WaiverInfo
     * only closes the waiting dialog. A signed one goes to onSignedWaiver, and any other to
     * onDeclineWaiver.
     */
    private final BroadcastReceiver mCustomerDisplayWaiverInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CustomerDisplayServer.getInstance().getState() == CustomerDisplayServer.State.WAIVER) {
                CustomerDisplayServer.getInstance().popState();
            }
            LogManager.logWithPrefix("FROM CD", "WaiverInfo received");
            BroadcastManager.clearStickyBroadcast("CUSTOMER_DISPLAY_WAIVER_INFO_DID_ARRIVE");
            WaiverInfo waiverInfo = (WaiverInfo) intent.getSerializableExtra("CUSTOMER_DISPLAY_WAIVER_INFO_KEY");
            if (waiverInfo == null) {
                if (mWaitingSignatureDialog != null) {
                    mWaitingSignatureDialog.dismiss();
                }
                return;
            }

            if (waiverInfo.isSigned()) {
                onSignedWaiver(waiverInfo);
            } else {
                onDeclineWaiver(waiverInfo);
            }
        }
    };

    public BroadcastReceiver mChargingDepositIfNeededReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            // Clears the sticky copy of this request first, so the same request is not handled
            // again, then asks the helper to charge the deposit with this page passed as the host.
            BroadcastManager.clearStickyBroadcast("BOOKING_REQUEST_CHARGING_DEPOSIT_IF_NEEDED");
            DBBooking booking = BookingInfoHelper.getBookingFromIntent(intent, "BOOKING_EXTRA");
            if (booking == null) {
                return;
            }

            BookingInfoHelper.proceedWithChargingDepositIfNeeded(
                    CustomerAppointmentsSubFragment.this,
                    booking,
                    true
            );
        }
    };

    public BroadcastReceiver mRequestForSignWaiverReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            DBBooking booking = BookingInfoHelper.getBookingFromIntent(intent, "BOOKING_EXTRA");
            if (booking == null) {
                return;
            }

            // Uses the same callback as check-in, so the outcome goes to the customer display or
            // the local popup as described above.
            booking.signWaiver(null, createRequestSignWaiverCallback(booking));
        }
    };

    public BroadcastReceiver mRequestForChangeNotForSaleServiceReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            DBBooking booking = BookingInfoHelper.getBookingFromIntent(intent, "BOOKING_EXTRA");
            if (booking == null) {
                return;
            }

            // If the helper goes ahead, the edit runs through editAppointment, so any subclass
            // override applies.
            BookingInfoHelper.requestChangeNotForSaleService(booking, () -> editAppointment(booking));
        }
    };

    protected boolean isSupportedBookingType(int bookingTypeId) {
        // Only Appointment bookings pass. This check gates the deposit-confirm receiver, and a
        // subclass may accept other types.
        return bookingTypeId == DBBooking.Type.Appointment.getId();
    }

    protected boolean isPrintingEnabled() {
        // The base page always turns printing on in the header, and a subclass may return false to
        // turn it off.
        return true;
    }

}
