/*
 * Runs the boarding screen. It hosts a master fragment that lists bookings, a booking form
 * container, and a second form area for notes and add-ons that sits over a blocking overlay.
 * Events from the master fragment come back into this class. From there it opens info popups,
 * builds new bookings with computed start and end dates, moves bookings through check-in and
 * check-out statuses, and saves forms. Data reloads through the master fragment after saves and
 * booking changes. A 30-second timer on a shared main-thread handler also triggers reloads; it is
 * rescheduled after each completed reload and in onResume, and cancelled in onPause.
 */
package com.velmeren.UI.Modules.Booking.Boarding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Info.BoardingInfoPopup;
import com.velmeren.UI.Modules.Booking.BookingCalendarFragment;
import com.velmeren.UI.Modules.Booking.BookingFragment;
import com.velmeren.UI.Modules.Booking.BookingInfoPopup;
import com.velmeren.UI.Modules.Booking.New.BaseNewBookingFragment;
import com.velmeren.UI.Modules.Booking.New.BoardingNotesFragment;
import com.velmeren.UI.Modules.Booking.New.BookingAddonsFragment;
import com.velmeren.UI.Modules.Booking.New.FamilyBoardingItem;
import com.velmeren.UI.Modules.Booking.New.FamilyBookingItem;
import com.velmeren.UI.Modules.Booking.Settings.BaseBookingEventListener;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BoardingFragment
        extends BaseBookingFragment
        implements BoardingMasterFragment.EventListener {

    /**
     * Static, so every instance of this fragment posts to the same main-looper handler. Reloads
     * posted here therefore run on the UI thread.
     */
    public static Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created once per fragment instance and reused whenever the view is built. Its events reach
     * this class through the listener set in onCreateView.
     */
    private final BoardingMasterFragment mMasterFragment = new BoardingMasterFragment();
    private BoardingInfoPopup mBoardingInfoPopup;
    private BookingInfoPopup mBookingInfoPopup;

    private View mAdditionalFormOverlay;
    /**
     * Navigation stack for the notes and add-on forms. closeAdditionalForm empties it by setting
     * its fragments to null.
     */
    private final NavigationFragment mAdditionalFormNavigation = new BookingFragment.BookingNavigationFragment();

    /**
     * A single Runnable instance is kept so that removeCallbacks can match the exact object posted
     * earlier. A fresh lambda per call would never be removed and would pile up pending reloads.
     */
    private final Runnable mReloadDataCallback = this::reloadData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view built by an earlier call, so the inflation and fragment transactions
        // below run only once per instance.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_boarding, container, false);

        mAddFAB = view.findViewById(R.id.add_boarding_fab);
        mBookingFormContainer = view.findViewById(R.id.booking_form_container);

        mAdditionalFormOverlay = view.findViewById(R.id.additional_form_overlay);
        // An empty click listener makes the overlay consume taps, so the content beneath it cannot
        // be touched while a notes or add-on form is open.
        mAdditionalFormOverlay.setOnClickListener(v -> {});

        // Returning true consumes every touch on the form container, so touches do not fall
        // through to the views behind it. ACTION_UP still calls performClick so the view keeps its
        // normal click behaviour.
        mBookingFormContainer.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
            }

            return true;
        });

        getParentFragmentManager()
                .beginTransaction()
                .replace(R.id.boarding_container, mMasterFragment)
                .commit();

        // The notes/add-on navigation and the booking form navigation are placed in their
        // containers in one transaction, separate from the master fragment's transaction.
        getParentFragmentManager()
                .beginTransaction()
                .replace(R.id.additional_form_container, mAdditionalFormNavigation)
                .replace(R.id.booking_form_container, getBookingFormNavFragment())
                .commit();

        mMasterFragment.setListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on every view creation, including when onCreateView returned the cached view, so
        // the master list is refreshed each time the view is attached.
        reloadData();
    }

    @Override
    protected Module.Type getModuleType() {
        return Module.Type.BOARDING;
    }

    @Override
    protected void closeInfoPopup() {
        if (mBoardingInfoPopup != null) mBoardingInfoPopup.dismiss();
        if (mBookingInfoPopup != null) mBookingInfoPopup.dismiss();
    }

    @Override
    protected BookingType[] getAllBookingTypes() {
        // The booking types offered depend on the saved master view type. TABLE offers Boarding
        // services and DAYS offers Daycare services. Any other view type uses getAllForBoarding.
        BoardingMasterFragment.ViewType viewType = BoardingMasterFragment.ViewType.getSaved();

        switch (viewType) {
            case TABLE:
                return BookingType.getAllByType(DBProductService.ServiceType.Boarding);
            case DAYS:
                return BookingType.getAllByType(DBProductService.ServiceType.Daycare);
            default:
                return BookingType.getAllForBoarding();
        }
    }

    @Override
    protected DBBooking.Type getDefaultTypeForNewBooking() {
        return DBBooking.Type.Boarding;
    }

    @Override
    public void onEditNotes(FamilyBookingItem bookingCardItem) {
        // Only boarding card items have boarding notes; any other item is ignored and no form
        // opens.
        if (!(bookingCardItem instanceof FamilyBoardingItem)) {
            return;
        }

        FamilyBoardingItem boardingItem = (FamilyBoardingItem)bookingCardItem;

        // The overlay is shown before the form is pushed. Cancel and save both hide it again
        // through closeAdditionalForm.
        mAdditionalFormOverlay.setVisibility(View.VISIBLE);

        BoardingNotesFragment boardingNotesFragment = new BoardingNotesFragment();
        boardingNotesFragment.setNoteValue(boardingItem.getCustomerNoteValue());
        boardingNotesFragment.setNoteValues(boardingItem.getBoardingNotes());
        boardingNotesFragment.setServiceType(bookingCardItem.getDefaultServiceType());
        boardingNotesFragment.setEventListener(new BoardingNotesFragment.EventListener() {
            @Override
            public void onCancel() {
                closeAdditionalForm();
            }

            @Override
            public void onSave(String customerNote, @Nullable Map<DBBookingLog.Type, String> bookingNotes) {
                // The edited customer note and boarding notes are written back onto the card item
                // before the form closes.
                boardingItem.setCustomerNoteValue(customerNote);
                boardingItem.setBoardingNotes(bookingNotes);
                closeAdditionalForm();
            }
        });

        mAdditionalFormNavigation.pushFragmentAnimated(boardingNotesFragment, false);
    }

    @Override
    public void onEditAddons(FamilyBookingItem bookingCardItem) {
        if (!(bookingCardItem instanceof FamilyBoardingItem)) {
            return;
        }

        FamilyBoardingItem boardingItem = (FamilyBoardingItem)bookingCardItem;

        // The add-on form needs a booking. This check comes before the overlay is shown, so an
        // item without a booking leaves the screen unchanged.
        if(bookingCardItem.getBooking() == null){
            return;
        }

        mAdditionalFormOverlay.setVisibility(View.VISIBLE);

        BookingAddonsFragment fragment = new BookingAddonsFragment();
        fragment.setBooking(bookingCardItem.getBooking());
        fragment.setProductService(bookingCardItem.getSelectedProductService());
        fragment.setAddons(boardingItem.getAddons());
        fragment.setServiceType(boardingItem.getDefaultServiceType());
        fragment.setEventListener(new BookingAddonsFragment.EventListener() {
            @Override
            public void onCancel() {
                closeAdditionalForm();
            }

            @Override
            public void onSave(List<DBBookingAddon> addons) {
                boardingItem.setAddons(addons);
                closeAdditionalForm();
            }
        });

        mAdditionalFormNavigation.pushFragmentAnimated(fragment, false);
    }

    private void closeAdditionalForm() {
        // Hides the overlay and clears the form stack, so the next notes or add-on form starts
        // from an empty stack.
        mAdditionalFormOverlay.setVisibility(View.GONE);
        mAdditionalFormNavigation.setFragmentsAnimated(null, false);
    }

    @Override
    protected void receiveChangedBookingData(long bookingID) {
        reloadData();
    }

    @Override
    protected void setDialogOverlayWidth(int width) {
        ViewGroup.LayoutParams layoutParams = mAdditionalFormOverlay.getLayoutParams();
        // Only the width changes; the other layout parameters of the overlay are kept.
        layoutParams.width = width;

        mAdditionalFormOverlay.setLayoutParams(layoutParams);
    }

    @Override
    public void setIsBookingFormContainerVisible(boolean visible) {
        super.setIsBookingFormContainerVisible(visible);

        // Hiding the booking form also closes any notes or add-on form, so the overlay is never
        // left visible over a closed form.
        if (!visible) {
            closeAdditionalForm();
        }
    }

    @Override
    protected void adjustStartDate(DBBooking newBooking, BookingType selectedType, Date initialStartDate) {
        boolean isInitialStartDateSelected = initialStartDate != null;
        Date startDate = isInitialStartDateSelected ? initialStartDate : DateUtil.now();

        // Non-daycare types take this branch. Example without a picked date: now 14:37 is
        // truncated to 14:00, check-in is tomorrow at 14:00 and check-out is the day after. With a
        // picked date, check-in is that day at its truncated hour and check-out is one day later.
        // When a company exists, both dates are then passed through DateUtil.setSameDate with the
        // company's check-in and check-out times.
        if (selectedType != BookingType.DAYCARE && selectedType != BookingType.FAMILY_DAYCARE) {
            DBCompany company = DBCompany.currentCompany();

            // Truncate start date to the hour; without a selected date, check-in is on the next day
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            Date newDate = calendar.getTime();

            Date checkInDate = isInitialStartDateSelected ? newDate : DateUtil.addDaysToDate(newDate, 1);
            Date checkOutDate = DateUtil.addDaysToDate(newDate, isInitialStartDateSelected ? 1 : 2);

            if (company != null) {
                // Check-in and check-out times come from the company's boarding settings
                DBCompany.BoardingSettings settings = company.getBoardingSettings();

                checkInDate = DateUtil.setSameDate(settings.getCheckInTimeFrom(), checkInDate);
                checkOutDate = DateUtil.setSameDate(settings.getCheckOutTimeFrom(), checkOutDate);
            }

            initializeStartAndEndDate(newBooking, selectedType, checkInDate, checkOutDate);
        } else {
            // For daycare, choose time from company settings (if selection is disabled),
            // otherwise use current time.
            // Then find the next daycare working day and choose start and end dates on that day.

            DBCompany company = DBCompany.currentCompany();
            DBCompany.BoardingSettings settings = company != null ? company.getBoardingSettings() : null;
            // The time source is the current time when there are no settings or daycare time
            // selection is enabled. Otherwise it is the company's check-in time. The result is
            // combined with initialStartDate, which may be null.
            startDate = DateUtil.setSameTime(
                    initialStartDate,
                    settings == null || settings.isTimeSelectionEnabledForDaycare() ? DateUtil.now() : settings.getCheckInTimeFrom());

            // This guard keeps getNextDaycareWorkingDay from receiving a null start or running
            // without settings. In either case the date is used as is.
            if (settings != null && startDate != null) {
                startDate = settings.getNextDaycareWorkingDay(startDate);
            }

            // Start and end are passed as the same date. initializeStartAndEndDate then sets the
            // DAYCARE end one hour later.
            initializeStartAndEndDate(newBooking, selectedType, startDate, startDate);
        }
    }

    private void initializeStartAndEndDate(DBBooking booking, BookingType selectedType, Date startDate, Date endDate) {
        booking.startDate = DateUtil.toSqlDate(startDate);

        // Only DAYCARE gets a one-hour end; for example, a 09:00 start ends at 10:00.
        // FAMILY_DAYCARE keeps the end date it was given, which adjustStartDate sets equal to the
        // start.
        if (selectedType != BookingType.DAYCARE) {
            booking.endDate = DateUtil.toSqlDate(endDate);
        } else {
            Date bookingEndDate = DateUtil.addHoursToDate(startDate, 1);
            booking.endDate = DateUtil.toSqlDate(bookingEndDate);
        }
    }

    @Override
    protected void proceedWithAppointmentSaving(BaseNewBookingFragment newBookingFragment, boolean skipDepositCheck) {
        // Saves, marks the form clean, hides the form, then reloads the master list so the saved
        // booking appears.
        newBookingFragment.saveChanges();
        newBookingFragment.getForm().setDirty(false);
        setIsBookingFormContainerVisible(false);
        reloadData();

        List<SyncableEntity> entities = newBookingFragment.getSavedEntities();

        // With nothing saved there is no entity to charge a deposit for, so the method stops here.
        if (entities == null || entities.isEmpty()) {
            return;
        }

        if (!skipDepositCheck) {
            // Only the first saved entity is checked for a deposit, even when several were saved.
            BookingInfoHelper.proceedWithChargingDepositIfNeeded(this, entities.get(0), false);
        }
    }

    // -------------------------------------------------------------------------------------------
    //  region <BoardingNewBookingFragment.EventListener>

    @Override
    public void onCancelButtonPressed(BaseNewBookingFragment newBookingFragment) {
        setIsBookingFormContainerVisible(false);
    }

    @Override
    public void onDoneButtonPressed(BaseNewBookingFragment newBookingFragment) {
        // Item values are checked first. Saving then runs from the callback passed to
        // validateBooking.
        if (!newBookingFragment.validateItemValues()) {
            return;
        }

        newBookingFragment.validateBooking(() -> proceedWithAppointmentSaving(newBookingFragment));
    }

    @Override
    public void onBookMoreButtonPressed(BaseNewBookingFragment newBookingFragment) {
        // Unlike Done, this path skips validateItemValues. It continues with a Boarding booking of
        // type BOARDING.
        newBookingFragment.validateBooking(() -> proceedWithBookMore(newBookingFragment, DBBooking.Type.Boarding, BookingType.BOARDING));
    }

    // -------------------------------------------------------------------------------------------
    //  region <reloadData>

    @Override
    protected void reloadData() {
        mMasterFragment.reloadData();
    }

    private void resetReloadDataCallback() {
        // Any pending reload is removed first, so at most one timed reload is queued. 30000 ms is
        // 30 seconds.
        sMainHandler.removeCallbacks(mReloadDataCallback);
        sMainHandler.postDelayed(mReloadDataCallback, 30000L);
    }

    @Override
    public void onPause() {
        // The timer is stopped while the fragment is paused; onResume schedules it again.
        sMainHandler.removeCallbacks(mReloadDataCallback);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        resetReloadDataCallback();
    }

    // endregion
    // -------------------------------------------------------------------------------------------

    // -------------------------------------------------------------------------------------------
    //  region <BoardingMasterFragment.EventListener>

    @Override
    protected void editAppointment(DBBooking booking) {
        // Editing always starts from the booking's first part. The form type is DAYCARE for
        // daycare bookings and BOARDING for everything else.
        booking = booking.getFirstPart();

        BookingType bookingType = booking.isDaycareType() ? BookingType.DAYCARE : BookingType.BOARDING;
        showBookingEditingFormWithType(bookingType, booking, LocalizationManager.getString(R.string.edit_appointment));
    }

    @Override
    public void onChangeStatus(DBBooking booking) {
        DBBooking.BookingStatus currentStatus = booking.getStatus();

        // NotCheckedIn, Confirmed and NotConfirmed go through the check-in flow, which gets a
        // waiver-signing callback. InService goes to check-out. Any other status moves to the next
        // boarding status looked up by its id.
        if (currentStatus == DBBooking.BookingStatus.NotCheckedIn
         || currentStatus == DBBooking.BookingStatus.Confirmed
         || currentStatus == DBBooking.BookingStatus.NotConfirmed) {
            BookingInfoHelper.onCheckIn(booking, createRequestSignWaiverCallback(booking), getChildFragmentManager());
        } else if (currentStatus == DBBooking.BookingStatus.InService) {
            booking.onCheckOutBoarding();
        } else {
            booking.processBoardingStatus(DBBooking.BookingStatus.getNextBoardingStatus(currentStatus.getId()));
        }
    }

    @Override
    public void onPreviousStatus(DBBooking booking) {
        DBBooking.BookingStatus currentStatus = booking.getStatus();

        // Only InService can step back, and it always returns to NotCheckedIn; every other status
        // is left unchanged.
        if (currentStatus != DBBooking.BookingStatus.InService) {
            return;
        }

        booking.processBoardingStatus(DBBooking.BookingStatus.NotCheckedIn);
    }

    @Override
    public boolean isBookingAllowedToDrag(DBBooking booking) {
        // Dragging is refused for every booking on this screen.
        return false;
    }

    @Override
    public void onBookingSelected(DBBooking booking) {
        onBookingPressed(booking);
    }

    @Override
    public void onBookFor(BookingType bookingType,
                          @Nullable Date startDate,
                          @Nullable DBBookingResources bookingResources) {
        // The booking type is always Boarding. The selected resource is applied only for BOARDING
        // and FAMILY_BOARDING, so daycare types ignore it.
        DBBooking newBooking = new DBBooking(DBBooking.Type.Boarding);

        if (bookingType == BookingType.BOARDING
            || bookingType == BookingType.FAMILY_BOARDING) {
            newBooking.setResource(bookingResources);
        }

        adjustStartDate(newBooking, bookingType, startDate);

        onNewBookingTypeSelected(bookingType, newBooking);
    }

    @Override
    public void onTotalBookedPercentageCalculated(int totalBookedPercentage) {
        // Do nothing here
    }

    // endregion
    // -------------------------------------------------------------------------------------------

    // -------------------------------------------------------------------------------------------
    //  region <BoardingDataReloadListener>

    @Override
    public void onDataLoaded(boolean sourceDataChanged) {
        // Do nothing here
    }

    @Override
    public void onDataReloaded() {
        resetReloadDataCallback();
    }

    @Override
    public void onCalendarDateChanged(Date date) {
        // Do nothing
    }

    @Override
    public void onEmployeeHeaderPressed(BookingCalendarFragment bookingCalendarFragment,
                                        DBEmployee employee) {
        // Do nothing here
    }

    @Override
    public void onEmptySpaceDoubleTap(int resourceIndex, Calendar calendarDate) {
        // Do nothing here
    }

    @Override
    public void onAppointmentPreviewCreated(DBBooking appointmentPreview,
                                            Long resourceId) {
        // Do nothing
    }

    //endregion
    //--------------------------------------------------------------------------------------------

    //--------------------------------------------------------------------------------------------
    //region <BookingInfoPopup>

    @Override
    public void onBookingPressed(@NonNull DBBooking booking) {
        // Does nothing when the fragment is detached or the booking is an appointment preview.
        // Boarding bookings open the boarding popup; all others open the general booking popup.
        if (isAdded() && booking != null && booking.getStatus() != DBBooking.BookingStatus.AppointmentPreview) {
            if (booking.isBoardingType()) {
                showBoardingInfoPopup(booking);
            } else {
                showBookingInfoPopup(booking);
            }
        }
    }

    private void showBoardingInfoPopup(DBBooking booking) {
        mBoardingInfoPopup = new BoardingInfoPopup();
        mBoardingInfoPopup.setBooking(booking);
        // Clearing the field on dismiss keeps closeInfoPopup from dismissing a popup that is
        // already gone.
        mBoardingInfoPopup.setDismissListener(dialog -> mBoardingInfoPopup = null);
        mBoardingInfoPopup.setListener(createBoardingInfoPopupListener());
        mBoardingInfoPopup.show(getChildFragmentManager(), "BoardingInfo");
    }

    private void showBookingInfoPopup(DBBooking booking) {
        // Bookings whose future details the user is not allowed to see open no popup at all.
        if (!DBBooking.allowToSeeFutureAppointmentDetails(booking)) {
            return;
        }

        mBookingInfoPopup = new BookingInfoPopup();
        mBookingInfoPopup.setBooking(booking);
        mBookingInfoPopup.setDismissListener(dialog -> mBookingInfoPopup = null);
        mBookingInfoPopup.setEventListener(createBookingInfoPopupListener());
        mBookingInfoPopup.show(getChildFragmentManager(), "BookingInfo");
    }

    private BaseBookingEventListener createBookingInfoPopupListener() {
        return new BaseBookingEventListener() {
            @Override
            public void requestSignWaiversNow(DBBooking booking) {
                booking.requestSignWaivers(createRequestSignWaiverCallback(booking));
            }

            @Override
            public void onCheckIn(DBBooking booking) {
                BookingInfoHelper.onCheckIn(booking, createRequestSignWaiverCallback(booking), getChildFragmentManager());
            }

            @Override
            public void onRebook(DBBooking booking) {
                // Rebooking from the general popup broadcasts an intent that activates the booking
                // module, passing the booking under the key "bookingForRebook".
                IntentBuilder
                        .activateModule(Module.getTypeForCompany(Module.Type.BOOKING))
                        .putUserInfo("bookingForRebook", booking)
                        .broadcast();
            }
        };
    }

    private BoardingInfoPopup.EventListener createBoardingInfoPopupListener() {
        return new BoardingInfoPopup.EventListener() {
            @Override
            public void onClose() {
                closeInfoPopup();
            }

            @Override
            public void onEditAppointment(DBBooking booking) {
                editAppointment(booking);
            }

            @Override
            public void onEditAppointmentAsFamily(DBBooking booking) {
                editAppointmentAsFamily(booking);
            }

            @Override
            public void onRebook(DBBooking booking) {
                // Boarding rebooks first show the reuse-details dialog. The booking it returns is
                // passed to rebook together with the original.
                BookingInfoHelper.showBoardingReuseDetailsDialog(getParentFragmentManager(), booking, updatedBooking -> BoardingFragment.this.rebook(booking, updatedBooking));
            }

            @Override
            public void requestSignWaiversNow(DBBooking booking) {
                booking.requestSignWaivers(createRequestSignWaiverCallback(booking));
            }

            @Override
            public void onCheckIn(DBBooking booking) {
                BookingInfoHelper.onCheckIn(booking, createRequestSignWaiverCallback(booking), getChildFragmentManager());
            }

            @Override
            public void onAccept(DBBooking booking) {
                // The list is reloaded right after accepting so the new status shows.
                BookingInfoHelper.onAccept(booking);
                reloadData();
            }
        };
    }
    //endregion
    //--------------------------------------------------------------------------------------------

}
