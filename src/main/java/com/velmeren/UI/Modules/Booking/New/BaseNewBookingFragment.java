/*
 * Abstract base for a booking-form fragment. Subclasses render and read the form through
 * modelToForm and formToModel. Callers hand over the starting booking, customer, schedules, notes
 * and add-ons, which are held in one InitialData object. Setters refresh the form at once only
 * when a view already exists. onCreate builds navigation buttons that report cancel or done to the
 * EventListener. The host then typically runs validateBooking, whose completion may call
 * saveChanges. saveChanges writes the entities from formToModel in one database transaction and
 * only then starts the booking upload.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;

import com.activeandroid.ActiveAndroid;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.UI.Modules.Booking.BookingFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class BaseNewBookingFragment extends FormFragment {
    /**
     * Callbacks to the host screen. Of these, the code here only fires the cancel, done and
     * book-more callbacks, and each fires only when a listener is set.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onCalendarDateChanged(Date selectedDate);
        void onAppointmentPriceChanged(double price, AppointmentFragment appointmentFragment);
        void onAppointmentPreviewCreated(DBBooking previewBooking, Long appointmentId);
        void onCancelButtonPressed(BaseNewBookingFragment appointmentFragment);
        void onDoneButtonPressed(BaseNewBookingFragment appointmentFragment);
        void onBookMoreButtonPressed(BaseNewBookingFragment appointmentFragment);
    }

    /**
     * Receives the numeric value entered in the numpad opened by showNumpad.
     */
    public interface OnNumpadEnterListener {
        void onEnterPressed(Number value);
    }

    /**
     * Repeat-interval choices for a standing appointment. getIntervals yields eleven entries: one
     * custom-days marker, then 7, 14, … 70 days.
     */
    static class StandingInterval {
        /**
         * The sentinel -1 cannot clash with a real period, because every real period is a positive
         * multiple of seven.
         */
        private final static int CUSTOM_DAYS_MODE = -1;
        private final static int DAYS_IN_WEEK = 7;
        private final int mDays;

        private StandingInterval(int days) {
            this.mDays = days;
        }

        public static List<StandingInterval> getIntervals() {
            List<StandingInterval> intervals = new ArrayList<>();
            intervals.add(new StandingInterval(CUSTOM_DAYS_MODE));
            // For example, i = 3 creates a 21-day interval, which toString later shows as every 3
            // weeks (21 / 7).
            for (int i = 1; i <= 10; i ++) {
                intervals.add(new StandingInterval(DAYS_IN_WEEK * i));
            }
            return intervals;
        }

        public int getPeriod() {
            return mDays;
        }

        public boolean isInDaysMode() {
            return mDays == CUSTOM_DAYS_MODE;
        }

        @Override
        public String toString() {
            // The custom marker gets a fixed days label instead of a week count, because -1 / 7
            // would be meaningless.
            if (isInDaysMode()) {
                return LocalizationManager.getString(com.velmeren.R.string.booking_days);
            }
            // The format string receives the whole number of weeks. For example, a 70-day period
            // passes 10.
            return String.format(LocalizationManager.getString(com.velmeren.R.string.standing_appointment_every_n_week), getPeriod() / DAYS_IN_WEEK);
        }
    }

    /**
     * Plain holder for the values supplied before or after the form is built. Its fields are
     * package-visible and filled only through the fragment's setters.
     */
    public static class InitialData {
        DBBooking booking;
        DBCustomer customer;
        List<DBBookingSchedule> reusedSchedules;
        Map<DBBookingLog.Type, String> reusedNotes;
        String customerNote;
        List<DBBookingAddon> addonsList;

        /**
         * Returns null when the map is null, empty or lacks the key, so callers must handle null.
         */
        public String getNote(DBBookingLog.Type note) {
            if (reusedNotes != null && !reusedNotes.isEmpty()) {
                if (reusedNotes.containsKey(note)) {
                    return reusedNotes.get(note);
                }
            }

            return null;
        }
    }

    /**
     * Final, single instance: the setters change its fields rather than replacing it.
     */
    private final InitialData mInitialData = new InitialData();

    /**
     * Filled lazily by getBookingNoteType. A null lookup result is not cached, so the lookup
     * repeats on the next call.
     */
    private DBCustomerNoteType mBookingCustomerNoteType;

    protected BookingFragment.ViewMode getCurrentViewMode() {
        return BookingFragment.ViewMode.getCurrent();
    }

    /**
     * Customer currently chosen on the form. It is separate from the reused customer in
     * mInitialData, and it is what the validation and pricing below check.
     */
    private DBCustomer mCustomer;

    /**
     * Null until saveChanges runs. It then holds exactly the list formToModel returned, even if
     * saving failed.
     */
    private List<SyncableEntity> mSavedEntities;

    /**
     * Read only in onCreate, so setPopupMode must be called before the fragment is created to have
     * any effect.
     */
    private boolean isPopupMode = false;

    public void setPopupMode(boolean popupMode) {
        isPopupMode = popupMode;
    }

    public void setSchedulesForReuse(List<DBBookingSchedule> schedules) {
        mInitialData.reusedSchedules = schedules;
    }

    /**
     * Hands out an empty list instead of null, so callers can iterate without a check.
     */
    protected List<DBBookingSchedule> getReusedSchedules() {
        return mInitialData.reusedSchedules != null ? mInitialData.reusedSchedules : Collections.emptyList();
    }

    public void setNotesForReuse(Map<DBBookingLog.Type, String> noteList) {
        mInitialData.reusedNotes = noteList;
    }

    public void setCustomerNoteForReuse(String customerNote) {
        mInitialData.customerNote = customerNote;
    }

    public void setCustomerForReuse(DBCustomer customer) {
        mInitialData.customer = customer;
    }

    public boolean hasCustomerForReuse() {
        return mInitialData.customer != null;
    }

    public List<DBBookingAddon> getAddonsList() {
        return mInitialData.addonsList;
    }

    /**
     * Re-renders the form only when a view exists. Before that the list is just stored.
     */
    public void setAddonsList(List<DBBookingAddon> addonsList) {
        mInitialData.addonsList = addonsList;
        if (getView() != null) {
            modelToForm();
        }
    }

    public DBBooking getBooking() {
        return mInitialData.booking;
    }

    /**
     * The booking must not be null, because its customer is read at once. This also replaces any
     * customer set earlier through setCustomerForReuse.
     */
    public void setBooking(DBBooking booking) {
        mInitialData.booking = booking;
        setCustomerForReuse(booking.getCustomer());
        if (getView() != null) {
            modelToForm();
        }
    }

    public DBCustomer getCustomer() {
        return mCustomer;
    }

    public void setCustomer(DBCustomer customer) {
        this.mCustomer = customer;
    }

    /**
     * Depends on the booking being set, since the note type is chosen by whether the booking is a
     * boarding type.
     */
    protected DBCustomerNoteType getBookingNoteType() {
        if (mBookingCustomerNoteType == null) {
            mBookingCustomerNoteType = DBCustomerNoteType.getBookingNoteType(mInitialData.booking.isBoardingType());
        }
        return mBookingCustomerNoteType;
    }

    protected String getReusedNote(DBBookingLog.Type note) {
        return mInitialData.getNote(note);
    }

    protected String getReusedCustomerNote() {
        return mInitialData.customerNote;
    }

    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }

    public List<SyncableEntity> getSavedEntities() {
        return mSavedEntities;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Buttons are built after the parent's setup. Their style and placement depend on
        // isPopupMode: popup mode puts cancel on the left and done on the right, otherwise a close
        // button sits on the right and a save button goes to the bottom bar.
        super.onCreate(savedInstanceState);

        Button leftButton;
        if (isPopupMode) {
            leftButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        } else {
            leftButton = new MaterialGlyphButton(getActivity(), null, R.attr.ic_theme_closebutton_style);
        }

        Button rightButton;
        if (isPopupMode) {
            rightButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_navigationdonebutton_style);
        } else {
            rightButton = new AppCompatButton(getActivity(), null, R.attr.ic_theme_bottom_bar_save_button_style);
        }

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListenerAboutCancel();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListenerAboutDone();
            }
        });

        // Right padding is zeroed so the right button sits flush with the edge.
        getNavigationItem().setRightPaddingDimenRes(com.velmeren.R.dimen.zero);

        getNavigationItem().setRightButton(isPopupMode ? rightButton : leftButton);
        if (isPopupMode) {
            getNavigationItem().setLeftButton(leftButton);
        } else {
            getNavigationItem().setRightBottomButton(rightButton);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NavigationFragment navigationFragment = getNavigationFragment();
        if (navigationFragment != null) {
            // Unhides the bottom bar, which holds the save button outside popup mode.
            navigationFragment.setBottomBarHidden(false);
        }
    }

    /**
     * As written this either returns true or throws. The warning branch in validateBooking is
     * reached only when an override returns false.
     */
    public boolean checkIfAppointmentsIsValid() throws Exception {
        if (getBookingNoteType() == null) {
            throw new Exception("Failed to find 'Booking' note type.\nMake sure that data is synced with the server.");
        }

        return true;
    }

    protected abstract void modelToForm();
    public abstract List<SyncableEntity> formToModel();

    public abstract Date getSelectedStartDate();

    /**
     * Empty hook that subclasses may override.
     */
    public void updateBookingData(DBEmployee employee, Date startDate) {
    }

    protected void onError(int stringId) {
        ICAlertDialog.error(stringId);
    }

    protected void notifyListenerAboutCancel() {
        if (getListener() != null) {
            getListener().onCancelButtonPressed(this);
        }
    }

    protected void notifyListenerAboutDone() {
        if (getListener() != null) {
            getListener().onDoneButtonPressed(this);
        }
    }

    protected void notifyListenerAboutBookMore() {
        if (getListener() != null) {
            getListener().onBookMoreButtonPressed(this);
        }
    }

    public String getInactiveFieldLabel() {
        return DBFormFieldSettings.getInactiveFieldLabel();
    }

    /**
     * Checks run in this order. A missing booking fails silently. An archived customer is rejected
     * with a toast. When the booking has a customer, the chosen customer must be among that
     * customer's family members. A deleted customer only triggers a warning and still passes.
     */
    private boolean checkCustomerValidityAndShowError() {
        DBBooking booking = getBooking();
        if (booking == null) {
            return false;
        }

        DBCustomer customer = getCustomer();
        if (customer != null && customer.isArchived) {
            ICAlertDialog.toastError(LocalizationManager.getString(com.velmeren.R.string.customer_marked_as, getInactiveFieldLabel()));
            return false;
        }
        DBCustomer bookingCustomer = booking.getCustomer();
        if (bookingCustomer != null && !bookingCustomer.getFamilyMembers(true).contains(customer)) {
            ICAlertDialog.toastError(LocalizationManager.getString(com.velmeren.R.string.family_only));
            return false;
        }

        if (customer != null && customer.isDeleted) {
            ICAlertDialog.warning(com.velmeren.R.string.customer_deleted_booking_editable);
        }

        return true;
    }

    /**
     * The restriction check runs first. If it throws, the user may cancel, which reports false, or
     * press OK, which runs the field and customer checks and reports their result. Without an
     * exception the result is reported at once.
     */
    public void validateFamilyBooking(int tab_id, Callback<Boolean> completion) {
        try {
            checkBookingRestriction(tab_id);
            completion.onSuccess(validateItemValues() && checkCustomerValidityAndShowError());
        } catch (AppointmentFragment.BookingValidationException bve) {
            ICAlertDialog.alert(
                    LocaleHelper.WARNING,
                    bve.getMessage(),
                    com.velmeren.R.string.app_general_cancel,
                    com.velmeren.R.string.app_general_ok,
                    null,
                    (dialog, which) -> completion.onSuccess(false),
                    (dialog, which) -> completion.onSuccess(validateItemValues() && checkCustomerValidityAndShowError()),
                    null
            );
        }
    }

    /**
     * completion runs only after field values, the booking, the customer and the appointment check
     * all pass, or after the user confirms a warning. Each failure returns without calling it.
     */
    public void validateBooking(Runnable completion) {
        if (!validateItemValues()) {
            return;
        }

        if (getBooking() == null) {
            LogManager.log("Cannot save appointment. Booking is empty.");
            ICAlertDialog.toastError("Cannot save appointment. Booking is empty.");
            return;
        }

        if (!checkCustomerValidityAndShowError()) {
            return;
        }

        try {
            if (!checkIfAppointmentsIsValid()) {
                ICAlertDialog
                        .alert(
                                LocaleHelper.WARNING,
                                LocalizationManager.getString(com.velmeren.R.string.booking_appointment_creation_warning),
                                com.velmeren.R.string.app_general_cancel,
                                com.velmeren.R.string.app_general_ok,
                                null,
                                null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        completion.run();
                                    }
                                },
                                null
                        ).show();
                return;
            }

            completion.run();
        } catch (AppointmentFragment.BookingValidationException bve) {
            AlertDialog alertDialog = ICAlertDialog
                    .alert(
                            LocaleHelper.WARNING,
                            bve.getMessage(),
                            com.velmeren.R.string.app_general_cancel,
                            com.velmeren.R.string.app_general_ok,
                            null,
                            null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A non-working employee may only be booked with a manager's permission
                                    if (!bve.isEmployeeWorking()) {
                                        // The fragment may have been detached while the dialog was
                                        // open, and its child fragment manager cannot be used
                                        // then.
                                        if (!isAdded()) {
                                            return;
                                        }

                                        // completion runs only from the success callback, that is,
                                        // once a user with the save-with-unscheduled-employee
                                        // permission passes the pincode prompt.
                                        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(),
                                                DBAccessPermissionRules.SAVE_APPOINTMENT_WITH_NOT_SCHEDULED_EMPLOYEE,
                                                com.velmeren.R.string.enter_managers_pincode_to_save_appt_with_not_scheduled_employee,
                                                com.velmeren.R.string.user_has_no_permissions_to_save_appt_with_not_scheduled_employee,
                                                new Callback<DBEmployee>() {
                                                    @Override
                                                    public void onSuccess(DBEmployee result) {
                                                        completion.run();
                                                    }
                                                }, getChildFragmentManager());
                                    } else {
                                        completion.run();
                                    }
                                }
                            },
                            null
                    );

            // The dialog builder can return null, so the null case is logged instead of shown.
            if (alertDialog != null) {
                alertDialog.show();
            } else {
                LogManager.log("Failed to show alert dialog");
            }
        } catch (Exception e) {
            ICAlertDialog.error(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The entities come from formToModel and are saved together. Walk-in customers use
     * saveAndNotifyChanges, while all other entities save with their relations.
     */
    public void saveChanges() {
        mSavedEntities = formToModel();

        ActiveAndroid.beginTransaction();
        try {
            for (SyncableEntity entity : mSavedEntities) {
                if (entity instanceof DBWalkInCustomer) {
                    ((DBWalkInCustomer) entity).saveAndNotifyChanges();
                } else {
                    entity.saveWithRelations();
                }
            }

            // Marking success is skipped when any save throws. endTransaction in finally then
            // closes without commit, so none of the entities are kept.
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            ICAlertDialog.error(e.getMessage());
            // Returning here skips the upload, so nothing is sent for a transaction that was not
            // committed.
            return;
        } finally {
            ActiveAndroid.endTransaction();
        }

        WalkInAndBookingSyncManager.uploadBookingChanges();
    }

    /**
     * Takes the day from dateToGrab and the hour and minute from timeToGrab, with seconds and
     * milliseconds zeroed. For example, a time of 14:37:22 on any day becomes 14:37:00.000 on
     * dateToGrab's day. If either argument is null, the current time is returned instead.
     */
    protected Date getDateAndTime(Date dateToGrab, Date timeToGrab) {
        if (dateToGrab == null || timeToGrab == null) {
            return DateUtil.now();
        }
        Calendar dateCalendar = DateUtil.getCalendar(dateToGrab);
        Calendar timeCalendar = DateUtil.getCalendar(timeToGrab);
        int hours = timeCalendar.get(Calendar.HOUR_OF_DAY);
        int minutes = timeCalendar.get(Calendar.MINUTE);
        dateCalendar.set(Calendar.HOUR_OF_DAY, hours);
        dateCalendar.set(Calendar.MINUTE, minutes);
        dateCalendar.set(Calendar.SECOND, 0);
        dateCalendar.set(Calendar.MILLISECOND, 0);
        return dateCalendar.getTime();
    }

    /**
     * Both a null varargs array and null entries are skipped. Each remaining date field gets this
     * fragment's child fragment manager to show its pickers with.
     */
    protected void setupFragmentManagerForItems(DateFormItem... dateFormItems) {
        if (dateFormItems == null) {
            return;
        }

        for (DateFormItem dateFormItem : dateFormItems) {
            if (dateFormItem != null) {
                dateFormItem.setFragmentManager(getChildFragmentManager());
            }
        }
    }

    protected void showNumpad(View anchorView, String title, OnNumpadEnterListener listener) {
        if (anchorView == null)
            return;

        // Screen coordinates of the anchor's top-left corner.
        int[] viewLocation = new int [2];
        anchorView.getLocationOnScreen(viewLocation);

        // For example, a view at (100, 200) that is 80 by 40 gives Rect(100, 200, 180, 240), and
        // the numpad is shown from that area.
        Rect anchorRect = new Rect(viewLocation[0],
                viewLocation[1],
                viewLocation[0] + anchorView.getWidth(),
                viewLocation[1] + anchorView.getHeight());

        final NumpadDialog numpadDialog = new NumpadDialog(com.velmeren.R.layout.fragment_numpad);
        NumpadFragment numpadFragment = numpadDialog.getNumpadFragment();
        numpadFragment.setTitle(title);
        numpadFragment.setStyle(NumpadFragment.Style.MONEY);
        // Value changes while typing are ignored. Only Enter delivers the value, and the dialog
        // closes even when no listener was given.
        numpadFragment.setListener(new NumpadFragment.EventListener() {
            @Override
            public void onNumpadValueChanged(NumpadFragment numpadFragment, Number value) {
            }

            @Override
            public void onNumpadDidPressEnter(NumpadFragment numpadFragment) {
                if (listener != null) {
                    listener.onEnterPressed(numpadFragment.getValue());
                }
                numpadDialog.dismiss();
            }
        });

        numpadDialog.showFromRect(anchorRect, getChildFragmentManager(), getActivity());
    }

    /**
     * Priority goes member price, then employee price, then service price, then 0. For example,
     * with a service price of 50, an employee price of 60 and a valid member price of 45, a
     * customer with an active membership pays 45 and one without pays 60. Without an employee
     * service the result is 50, and with no service price it is 0.
     */
    protected double getAppointmentPrice(DBProductService selectedService, DBEmployeeService selectedEmployeeService) {
        DBCustomer customer = getCustomer();
        boolean useMemberPrice = DBCustomer.isValidCustomer(customer)
                && customer.hasActiveMembership()
                && selectedEmployeeService != null
                && DBEmployeeService.isValidMemberPrice(selectedEmployeeService.memberPrice);

        double basePrice = (selectedService != null && selectedService.price != null) ? selectedService.price.doubleValue() : 0.0;
        double employeePrice = selectedEmployeeService != null ? selectedEmployeeService.price : basePrice;
        return useMemberPrice ? selectedEmployeeService.memberPrice.doubleValue() : employeePrice;
    }

    /**
     * Empty hook that subclasses may override to throw a validation exception.
     * validateFamilyBooking calls it before any other check.
     */
    public void checkBookingRestriction(int tab_id) throws AppointmentFragment.BookingValidationException {
    }
}
