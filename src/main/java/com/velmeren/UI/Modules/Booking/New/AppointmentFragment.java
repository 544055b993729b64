/*
 * Runs the form for creating or editing a single appointment. It loads a booking into picker,
 * date, time and duration items. It tracks the total duration as service, add-on and extra
 * minutes. It writes the form back as booking models, which can include repeated standing copies
 * and a trailing process/finish part for services with extended time. Validation first runs the
 * item validators and a duration check. It then runs per-date overlap and schedule queries that
 * throw BookingValidationException. Value changes fan out to availability, customer alerts,
 * statistics and previous-appointment lookups, while broadcasts rebuild options, alerts and the
 * layout order.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.DB.AlertCriteria;
import com.velmeren.DB.ItemSelectionInfo;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingRestriction;
import com.velmeren.DB.Models.DBBookingRetentionType;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCompanyHoliday;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeSchedule;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.ProgressCallback;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.CustomerNotesSyncManager;
import com.velmeren.Syncronization.Specific.AppointmentStatisticsGetTask;
import com.velmeren.Syncronization.Specific.BookingTimeSlotsGetTask;
import com.velmeren.Syncronization.Specific.LastAppointmentTimeAndPriceGetTask;
import com.velmeren.UI.Modules.Booking.AddonAttributesFragment;
import com.velmeren.UI.Modules.Booking.AddonAttributesPopup;
import com.velmeren.UI.Modules.Booking.BookingFragment;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Modules.Customers.CustomerDetailPopup;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.AddOnPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.ServicePickerItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import kotlin.Unit;

/**
 * The fragment registers itself as listener for add-on edits, add-on detail requests, the service
 * price numpad and time-slot selection. Those callbacks all feed back into the same price and
 * duration recomputation used by ordinary form changes.
 */
public class AppointmentFragment extends BaseNewBookingFragment implements AddonAttributesFragment.AddonListener, AddOnPickerItem.ShowDetailsForItemListener, ServicePickerItem.ShowNumpadListener, TimeSlotDialog.EventListener {

    /**
     * Thrown by the per-date checks when a slot fails validation. Besides the formatted message it
     * carries isEmployeeWorking, which checkIfAppointmentIsValid fills with the outcome of the
     * schedule-coverage check. Catchers can therefore tell whether the employee's schedule itself
     * was satisfied.
     */
    public static class BookingValidationException extends Exception {
        private boolean isEmployeeWorking = false;

        public BookingValidationException(String detailMessage, boolean isEmployeeWorking) {
            super(detailMessage);
            this.isEmployeeWorking = isEmployeeWorking;
        }

        public boolean isEmployeeWorking() {
            return isEmployeeWorking;
        }

        /**
         * Shortcut that passes a null header, so the localized default warning header is used.
         */
        public static BookingValidationException createFormattedException(ArrayList<String> errorList, boolean isEmployeeWorking) {
            return createFormattedException(null,
                    errorList,
                    isEmployeeWorking);
        }

        /**
         * Builds one multi-line message from a header, the bulleted errors and a fixed footer. For
         * errors ["A", "B"] and no header, the result is the default header, then " - A", " - B",
         * then the footer, each on its own line.
         */
        public static BookingValidationException createFormattedException(String headerMessage, ArrayList<String> errorList, boolean isEmployeeWorking) {
            ArrayList<String> componentsForMessage = new ArrayList<>();

            // Each error gets a " - " prefix before the errors are joined with newlines into a
            // single block.
            String allErrors = ListHelper.join(errorList, "\n", new ListHelper.ItemDelegate<String, Object>() {
                @Override
                public Object getItem(String item) {
                    return " - " + item;
                }
            });

            // An empty or null header falls back to the localized default header, so the message
            // always has three parts.
            if (TextUtils.isEmpty(headerMessage)) {
                componentsForMessage.add(LocalizationManager.getString(R.string.booking_appointment_creation_warning_header));
            } else {
                componentsForMessage.add(headerMessage);
            }

            componentsForMessage.add(allErrors);
            componentsForMessage.add(LocalizationManager.getString(R.string.booking_appointment_creation_warning_footer));

            String resultString = ListHelper.join(componentsForMessage, "\n");

            return new BookingValidationException(resultString, isEmployeeWorking);
        }
    }

    /**
     * Keys into mAccumulatedCustomerAlerts. Expiring-date alerts and note alerts are stored
     * separately, so refreshing one source replaces only its own text.
     */
    protected static final String ALERTS_SOURCE_DATES = "ALERTS_SOURCE_DATES";
    protected static final String ALERTS_SOURCE_NOTES = "ALERTS_SOURCE_NOTES";
    /**
     * Inflated once and kept. onCreateView returns this same instance on later calls instead of
     * inflating again.
     */
    protected View view;
    protected TextInputFormItem mNotesItem;
    protected CustomerPickerItem mCustomerPickerItem;
    protected Button mAddAddonButton;
    protected ViewGroup mAddonContainer;

    protected ServicePickerItem mServiceItem;
    private OptionFormItem mRetentionTypeItem;
    protected OptionFormItem mServiceProviderItem;

    protected DateFormItem mDateItem;
    protected DateFormItem mTimeItem;

    private StepperNumberInputFromItem mFinishTimeItem;
    private StepperNumberInputFromItem mProcessTimeItem;
    protected StepperNumberInputFromItem mServiceTimeItem;
    protected OptionFormItem mResourceItem;

    protected boolean mIsMultiBookingMode;
    protected SwitchFormItem mChargeDepositSwitchItem;
    private SwitchFormItem mStandingAppointmentSwitchItem;
    private OptionFormItem mStandingAppointmentDaysItem;
    private NumberInputFormItem mStandingAppointmentNumberOfDaysItem;
    private DateFormItem mStandingAppointmentEndDateItem;
    private SwitchFormItem mEmployeePreferenceSwitchItem;
    /**
     * Status the booking had when loaded. formToBooking reuses it for saved bookings unless it is
     * null or Waitlist, which both become NotCheckedIn.
     */
    protected Integer mOriginalStatusId;
    /**
     * Running background requests are kept so a new request can stop the previous one, and
     * callbacks clear the field when they finish.
     */
    private AppointmentStatisticsGetTask mAppointmentStatisticsGetTask = null;
    private LastAppointmentTimeAndPriceGetTask mLastAppointmentTimeAndPriceGetTask = null;

    protected TextView mApptStatisticTextView;
    protected Button mBookMoreButton;
    protected Button mCustomerDetailsButton;
    protected TextView mCustomerAlertsTextView;
    protected View mAlertsProgress;
    private TextView mHolidayDescriptionTextView;
    private TextView mServiceDurationTextView;
    private TextView mAddonsDurationTextView;
    private TextView mExtraDurationTextView;
    /**
     * Base price of the main service; null counts as 0 in totals. It is set from the booking, on
     * service change, from the numpad, or from a fetched previous-appointment price.
     */
    protected Double mAppointmentPrice;
    private LinearLayout mFormGroup2;
    private LinearLayout mFormGroup3;
    private LinearLayout mFormGroup4;
    private View mTimeSlotMagicButton;
    /**
     * When false, the book-more button is hidden by invalidateView.
     */
    private boolean mShowBookMore = true;
    /**
     * True while any customer alert text is held; kept in step with the alert text view's
     * visibility.
     */
    private boolean mHasAlert;
    /**
     * Alert texts keyed by ALERTS_SOURCE_*; showCustomerAlerts joins all stored values for
     * display.
     */
    private final Map<String, String> mAccumulatedCustomerAlerts = new ArrayMap<>();
    /**
     * One wrapper per sales person that has services, built in setup and reused afterwards. Only
     * each wrapper's working flag changes on date, time or service updates. setServiceProvider and
     * onTimeSlotSelected look up entries in this list.
     */
    private final List<ScheduleEmployee> mScheduleEmployees = new ArrayList<>();
    // Total duration = service duration + add-ons duration + extra time duration
    protected int mTotalDuration = 0;
    /**
     * Minutes beyond the service and add-on times, always derived as total minus service minus
     * add-ons. For a 75-minute total with a 45-minute service and 20 minutes of add-ons it is 10.
     * It goes negative when the entered total is below service plus add-ons.
     */
    private int mExtraTimeDuration = 0;
    private int mAddonDuration = 0;
    private int mServiceDuration = 0;
    /**
     * Starts false, so while time-slot mode stays disabled updateLayoutOrder leaves the layout's
     * own group order untouched.
     */
    private boolean mTimeSlotMode;
    /**
     * Schedules for the selected day, loaded in setup and on date change. isEmployeeAvailable
     * reads only this list, so it has to match the day in mDateItem.
     */
    private List<DBEmployeeSchedule> mEmployeeSchedules = new ArrayList<>();

    /**
     * setup and updateLayoutOrder read this flag when they run and pass it to the service and time
     * items. It has to be set before the view is created to affect them; addAddon reads it each
     * time it runs.
     */
    public void setMultiBookingMode(boolean multiBookingMode) {
        mIsMultiBookingMode = multiBookingMode;
    }

    public boolean isHasAlert() {
        return mHasAlert;
    }

    protected int getLayoutResourceId() {
        return R.layout.fragment_appointment;
    }

    /**
     * Returns null until onCreateView has bound the date and time items; after that it combines
     * both into one Date.
     */
    @Override
    public Date getSelectedStartDate() {
        if (mDateItem == null || mTimeItem == null) {
            return null;
        }

        return getDateAndTime();
    }

    public boolean shouldShowBookMore() {
        return mShowBookMore;
    }

    /**
     * Re-runs invalidateView so the book-more button visibility follows immediately; before the
     * view exists invalidateView returns early.
     */
    public void setShowBookMore(boolean showBookMore) {
        mShowBookMore = showBookMore;
        invalidateView();
    }

    /**
     * Called with true to register and false to unregister; all four receivers are toggled
     * together with the base class ones. Model changes for retention types, employees and
     * resources rebuild the options through setup. Note changes, time-slot mode changes and
     * new-customer events have their own receivers.
     */
    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcasts(observe,
                mModelsDataDidChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBBookingRetentionType.class),
                SyncableEntity.getDataDidChangeEventName(DBEmployee.class),
                SyncableEntity.getDataDidChangeEventName(DBBookingResources.class));
        BroadcastManager.observeBroadcasts(observe, mNotesChangesReceiver,
                SyncableEntity.getDataDidChangeEventName(DBCustomerNote.class),
                "SHOW_ALERTS_ONLY_FOR_CURRENT_LOCATION_VALUE_CHANGED"
        );

        BroadcastManager.observeBroadcasts(observe, mTimeSlotModeReceiver, "TIME_SLOT_MODE_VALUE_CHANGED");
        BroadcastManager.observeBroadcasts(observe, mNewCustomerCreatedReceiver, "NEW_CUSTOMER_CREATED");
    }

    /**
     * The cached view is returned as is, so setup and modelToForm run only for the first
     * inflation. initDurations must run before modelToForm, because modelToForm copies
     * mTotalDuration into the service time item.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            return view;
        }

        view = inflater.inflate(getLayoutResourceId(), container, false);

        setForm(view.findViewById(R.id.form));

        mRetentionTypeItem = view.findViewById(R.id.retention_type_item);
        mDateItem = view.findViewById(R.id.date_item);
        mTimeItem = view.findViewById(R.id.time_item);
        mServiceProviderItem = view.findViewById(R.id.service_provider_item);
        mServiceItem = view.findViewById(R.id.service_item);
        mAddonContainer = view.findViewById(R.id.addon_container);
        mAddAddonButton = view.findViewById(R.id.add_addon);
        mResourceItem = view.findViewById(R.id.resource_item);
        mServiceTimeItem = view.findViewById(R.id.service_time_item);
        mProcessTimeItem = view.findViewById(R.id.process_time_item);
        mFinishTimeItem = (StepperNumberInputFromItem) view.findViewById(R.id.finish_time_item);
        mNotesItem = view.findViewById(R.id.notes_form_item);
        mCustomerPickerItem = view.findViewById(R.id.customer_picker_item);
        mChargeDepositSwitchItem = view.findViewById(R.id.charge_deposit_switch_item);
        mEmployeePreferenceSwitchItem = view.findViewById(R.id.employee_preference_switch_item);
        // Standing appointment
        mStandingAppointmentSwitchItem = view.findViewById(R.id.standing_appointment_switch_item);
        mStandingAppointmentDaysItem = view.findViewById(R.id.standing_appointment_days_item);
        mStandingAppointmentNumberOfDaysItem = view.findViewById(R.id.standing_appointment_number_of_days_item);
        mStandingAppointmentEndDateItem = view.findViewById(R.id.standing_appointment_end_date_item);

        mBookMoreButton = view.findViewById(R.id.book_more_button);
        mCustomerDetailsButton = view.findViewById(R.id.show_customer_details_button);
        mAlertsProgress = view.findViewById(R.id.alerts_progress);
        mCustomerAlertsTextView = view.findViewById(R.id.customer_alerts_text_view);
        mApptStatisticTextView = view.findViewById(R.id.apptStat_text_view);
        mHolidayDescriptionTextView = view.findViewById(R.id.holidayDescription_textView);
        mServiceDurationTextView = view.findViewById(R.id.service_duration_text_view);
        mAddonsDurationTextView = view.findViewById(R.id.addons_duration_text_view);
        mExtraDurationTextView = view.findViewById(R.id.extra_duration_text_view);

        mFormGroup2 = view.findViewById(R.id.container_group2);
        mFormGroup3 = view.findViewById(R.id.container_group3);
        mFormGroup4 = view.findViewById(R.id.container_group4);

        mTimeSlotMagicButton = view.findViewById(R.id.time_slot_magic_button);

        // The time-slot button is optional in the layout, so its listener is attached only when
        // the view exists.
        if (mTimeSlotMagicButton != null) {
            mTimeSlotMagicButton.setOnClickListener(view -> showTimeSlotDialog());
        }

        // Reordering happens before setup, so the group order is settled before the items are
        // configured and filled.
        updateLayoutOrder();
        initDurations();

        setup();
        modelToForm();

        return view;
    }

    /**
     * Dividers and a first visibility pass are applied once the activity exists, on top of the
     * already bound form.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getForm().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        invalidateView();
    }

    /**
     * Besides the base cancel handling, the shared customer-notes sync started by
     * requestAlertsUpdate is stopped.
     */
    @Override
    protected void notifyListenerAboutCancel() {
        super.notifyListenerAboutCancel();
        CustomerNotesSyncManager.Companion.getCustomerNotesSyncManager().stop();
    }

    /**
     * Used for new add-on pickers and for choosing the statistics request type; overriding it
     * changes both.
     */
    public DBProductService.ServiceType getDefaultServiceType() {
        return DBProductService.ServiceType.Service;
    }

    /**
     * Configures items, validators and option lists. It runs from onCreateView and again on every
     * model-change broadcast, so click listeners and option models are set again each time. It
     * does nothing until the view is inflated.
     */
    protected void setup() {
        if (view == null) {
            return;
        }

        mAddAddonButton.setOnClickListener(view -> onAddAddon());
        mBookMoreButton.setOnClickListener(view -> notifyListenerAboutBookMore());

        setupFragmentManagerForItems(mDateItem, mStandingAppointmentEndDateItem);
        FragmentManager fragmentManager = getChildFragmentManager();
        mStandingAppointmentNumberOfDaysItem.setFragmentManager(fragmentManager);

        mServiceTimeItem.setFragmentManager(fragmentManager);
        mProcessTimeItem.setFragmentManager(fragmentManager);
        mFinishTimeItem.setFragmentManager(fragmentManager);

        mServiceItem.setFragmentManager(fragmentManager);
        // Service time starts at 5 minutes and steps by 5; process and finish times share the
        // 5-minute minimum but keep their default step.
        mServiceTimeItem.setMinValue(5);
        mServiceTimeItem.setValueModifier(5);

        mProcessTimeItem.setMinValue(5);
        mFinishTimeItem.setMinValue(5);

        // Standing series can end anywhere from the start of today to one year from now.
        Date today = DateUtil.now();
        Date nextYear = DateUtil.addYearsToDate(today, 1);
        mStandingAppointmentEndDateItem.setMinDate(DateUtil.beginningOfDay(today).getTime());
        mStandingAppointmentEndDateItem.setMaxDate(nextYear.getTime());

        mRetentionTypeItem.addValidator(new NonEmptyObjectValidator());
        mServiceProviderItem.addValidator(new NonEmptyObjectValidator());
        mServiceItem.addValidator(new NonEmptyObjectValidator());
        mServiceItem.setNavigationFragment(getNavigationFragment());
        mServiceItem.setShowNumpadListener(this);
        mServiceItem.setMultiBookingMode(mIsMultiBookingMode);

        // All three durations must be between 5 minutes and 12 hours (720 minutes).
        mServiceTimeItem.addValidator(new NumberValidator(5.0, 12 * 60.0));
        mProcessTimeItem.addValidator(new NumberValidator(5.0, 12 * 60.0));
        mFinishTimeItem.addValidator(new NumberValidator(5.0, 12 * 60.0));

        mCustomerPickerItem.addValidator(new NonEmptyObjectValidator());
        mCustomerPickerItem.setNavigationFragment(getNavigationFragment());

        mStandingAppointmentDaysItem.addValidator(new NonEmptyObjectValidator());
        // A custom day interval for standing appointments must be between 1 and 100 days.
        mStandingAppointmentNumberOfDaysItem.addValidator(new NumberValidator(1.0, 100.0));

        // The add-on container stays hidden until addItemToContainer adds a picker.
        mAddonContainer.setVisibility(View.GONE);

        // setup retention type
        mRetentionTypeItem.setOptionsModels(DBBookingRetentionType.retentionTypes());
        mStandingAppointmentDaysItem.setOptionsModels(StandingInterval.getIntervals());

        // setup resource
        mResourceItem.setOptionsModels(DBBookingResources.getResources(DBBooking.Type.Appointment));
        // The time picker steps by the booking time-slot increment. The popup style is used in
        // multi-booking mode.
        mTimeItem.setMinutesInterval(DBBooking.getTimeSlotIncrementInMinutes());
        mTimeItem.setShowTimeInPopup(mIsMultiBookingMode);

        // Schedules must be loaded before the loop below, because isEmployeeAvailable only reads
        // mEmployeeSchedules.
        mEmployeeSchedules = DBEmployeeSchedule.schedulesForDay(getDateAndTime());

        List<DBEmployee> listSalePersons = DBEmployee.getSalesPersonsWithServices();
        mScheduleEmployees.clear();
        // Each sales person is flagged as working or not for the current start time and the end
        // given by getServiceEndTime. The flag only changes the label that
        // ScheduleEmployee.toString produces.
        for (DBEmployee employee : listSalePersons) {
            boolean isWorking = isEmployeeAvailable(employee, getDateAndTime(), getServiceEndTime());
            ScheduleEmployee scheduleEmployee = new ScheduleEmployee(employee, isWorking);
            mScheduleEmployees.add(scheduleEmployee);
        }

        mServiceProviderItem.setOptionsModels(mScheduleEmployees);
    }

    /**
     * Recomputes every working flag for the current date, time and total duration, then asks the
     * spinner adapter to refresh. The labels come from toString, so they only change after
     * notifyDataSetChanged. A null adapter is skipped.
     */
    private void setupServiceProviderItem() {
        for (ScheduleEmployee se : mScheduleEmployees) {
            boolean isWorking = isEmployeeAvailable(se.getEmployee(), getDateAndTime(), getServiceEndTime());
            se.setWorking(isWorking);
        }
        BaseAdapter adapter = (BaseAdapter) mServiceProviderItem.getSpinner().getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unwraps the selected ScheduleEmployee; null when nothing is selected.
     */
    protected DBEmployee getSelectedServiceProvider() {
        ScheduleEmployee se = (ScheduleEmployee) mServiceProviderItem.getValue();
        return se == null ? null : se.getEmployee();
    }

    /**
     * Recomputes visibility from current values and refreshes the customer, service and add-on
     * items. Standing options show only for a new booking with the switch on. The number-of-days
     * item is set twice; the later call wins, so it shows only when standing options are visible
     * and the interval is in days mode. Service time needs a matching employee service. Process
     * and finish times need one with extended time.
     */
    protected void invalidateView() {
        if (view == null) {
            return;
        }

        DBEmployeeService employeeService = DBEmployeeService.findBy(mServiceItem.getValue(), getSelectedServiceProvider());
        StandingInterval standingInterval = (StandingInterval) mStandingAppointmentDaysItem.getValue();
        boolean isStandingAppointmentEnabled = mStandingAppointmentSwitchItem.getValue();
        // A booking counts as new when it is missing or has no server id; only new bookings can
        // become standing series.
        boolean isNewBooking = getBooking() == null || getBooking().getId() == null;
        boolean showStandingAppointmentOptions = isNewBooking && isStandingAppointmentEnabled;
        boolean isTimeBased = employeeService != null && employeeService.hasExtendedTime();
        boolean showDays = showStandingAppointmentOptions && standingInterval != null && standingInterval.isInDaysMode();

        mStandingAppointmentSwitchItem.setHidden(!isNewBooking);
        mStandingAppointmentDaysItem.setHidden(!showStandingAppointmentOptions);
        mStandingAppointmentNumberOfDaysItem.setHidden(!showStandingAppointmentOptions);
        mStandingAppointmentEndDateItem.setHidden(!showStandingAppointmentOptions);
        mStandingAppointmentNumberOfDaysItem.setHidden(!showDays);
        mServiceTimeItem.setHidden(employeeService == null);
        mProcessTimeItem.setHidden(!isTimeBased);
        mFinishTimeItem.setHidden(!isTimeBased);
        mBookMoreButton.setVisibility(shouldShowBookMore() ? View.VISIBLE : View.GONE);
        // The resource picker is hidden when no resources exist for appointments.
        mResourceItem.setHidden(mResourceItem.getOptionModels().isEmpty());

        invalidateCustomerInfo();
        mCustomerPickerItem.invalidate();
        // The service item receives the current price, which can differ from the list price after
        // numpad or fetched-price changes.
        mServiceItem.setNewEmployeeServicePrice(mAppointmentPrice);
        mServiceItem.invalidate();

        for (ServicePickerItem servicePickerItem : getAddOnPickerItems()) {
            servicePickerItem.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateView();
    }

    /**
     * Validates the first occurrence and every standing repeat. For a start at 10:00 with a 7-day
     * interval and an end date 21 days later, it checks day 0, 7, 14 and 21, because end-of-day of
     * day 21 is still later than day 21 at 10:00. The first failing date stops the loop, either by
     * returning false or by throwing.
     */
    @Override
    public boolean checkIfAppointmentsIsValid() throws Exception {
        if (!super.checkIfAppointmentsIsValid()) {
            return false;
        }

        DBBooking booking = getBooking();
        boolean isBoardingBooking = booking.isBoardingType();
        Date startDate = getDateAndTime();
        Date endDate;
        int stepInDays = 0;

        // Boarding bookings never repeat through the standing switch, so for them the end date
        // stays equal to the start and only one date is checked.
        if (!isBoardingBooking && mStandingAppointmentSwitchItem.getValue()) {
            StandingInterval standingInterval = (StandingInterval) mStandingAppointmentDaysItem.getValue();
            stepInDays = standingInterval.getPeriod();

            // Interval models in days mode take their step from the number-of-days item instead of
            // their fixed period.
            if (standingInterval.isInDaysMode()) {
                stepInDays = mStandingAppointmentNumberOfDaysItem.getValue().intValue();
            }
            endDate = DateUtil.endOfDay(mStandingAppointmentEndDateItem.getValue());
        } else {
            endDate = startDate;
        }

        // getSelectedEndDate returns null in this class; where it is overridden, the range becomes
        // daily up to the start of that end date.
        if (getSelectedEndDate() != null) {
            endDate = DateUtil.beginningOfDay(getSelectedEndDate());
            stepInDays = 1;
        }

        if (!checkIfAppointmentIsValid(booking, startDate)) {
            return false;
        }

        // With a step of 0 the first nextStand equals startDate, which equals endDate in the
        // non-standing case, so the loop body is skipped.
        Date nextStand = DateUtil.addDaysToDate(startDate, stepInDays);

        while (nextStand.getTime() < endDate.getTime()) {
            if (!checkIfAppointmentIsValid(booking, nextStand)) {
                return false;
            }

            nextStand = DateUtil.addDaysToDate(nextStand, stepInDays);
        }

        return true;
    }

    /**
     * Checks one occurrence against past time, employee, customer and resource overlaps, and the
     * employee's schedule. All problems are collected and then thrown as a single
     * BookingValidationException. It returns true only when none are found.
     */
    protected boolean checkIfAppointmentIsValid(DBBooking booking, Date startDate) throws Exception {
        // On the board view only the per-day booking limit is enforced, and the overlap and
        // schedule checks are skipped.
        if (getCurrentViewMode() == BookingFragment.ViewMode.Board) {
            checkBookingRestriction(0);
            return true;
        }

        ArrayList<String> errorList = new ArrayList<>();
        // The booking's own mobileId is needed to exclude the booking from the overlap queries, so
        // without it the check cannot run.
        Long mobileId = booking == null ? null : booking.mobileId;
        if (mobileId == null) {
            throw new Exception("Cannot check the appointment: booking or mobileId is null");
        }
        boolean isBoardingAppointment = booking.isBoardingType();
        DBBooking lastPart = booking.getLastPart();
        DBEmployee employee = getSelectedServiceProvider();
        DBEmployeeService employeeService = DBEmployeeService.findBy(mServiceItem.getValue(), employee);
        DBCustomer customer = mCustomerPickerItem.getValue();
        DBBookingResources resource = (DBBookingResources) mResourceItem.getValue();
        Date newEndDateTime;
        int processTime;
        int finishTime;

        // Boarding uses the separately selected end date and has no extended window. Other
        // bookings end service-time minutes after start.
        if (isBoardingAppointment) {
            newEndDateTime = getSelectedEndDate();
            processTime = 0;
            finishTime = 0;
        } else {
            newEndDateTime = DateUtil.addMinutesToDate(startDate, mServiceTimeItem.getValue().intValue());
            processTime = mProcessTimeItem.getValue().intValue();
            finishTime = mFinishTimeItem.getValue().intValue();
        }

        boolean isInvalid = false;

        // validate past time
        if (startDate.getTime() < DateUtil.timeInMillis()) {
            if (!isBoardingAppointment || newEndDateTime.getTime() < DateUtil.timeInMillis()) {
                String pastTimeError = LocalizationManager.getString(R.string.booking_appointment_creation_warning_past_time);
                errorList.add(pastTimeError);
                isInvalid = true;
            }
        }

        // need to check employee's time
        From employeeOverlappingFrom = DBBooking.employeeOverlappingSelection(employee.serverId, startDate, newEndDateTime);
        From customerOverlappingFrom = DBBooking.customerOverlappingSelection(customer, booking.getType(), startDate, newEndDateTime);
        From resourceOverlappingFrom = null, employeeExtendedFrom = null, customerExtendedFrom = null, resourceExtendedFrom = null;

        if (resource != null) {
            resourceOverlappingFrom = DBBooking.resourceOverlappingSelection(resource.serverId, booking.getType(), startDate, newEndDateTime);
        }

        // The extended window starts processTime minutes after the service ends and lasts
        // finishTime minutes. For a start at 10:00, 60 minutes of service, 20 minutes of process
        // time and 30 of finish time, the window is 11:20 to 11:50.
        if (!isBoardingAppointment && employeeService != null && employeeService.hasExtendedTime()) {
            Date newProcessTimeStart = DateUtil.addMinutesToDate(newEndDateTime, processTime);
            Date newProcessTimeEnd = DateUtil.addMinutesToDate(newProcessTimeStart, finishTime);

            employeeExtendedFrom = DBBooking.employeeOverlappingSelection(employee.serverId, newProcessTimeStart, newProcessTimeEnd);
            customerExtendedFrom = DBBooking.customerOverlappingSelection(customer, booking.getType(), newProcessTimeStart, newProcessTimeEnd);

            employeeExtendedFrom.and("DBBooking.mobileId != ?", booking.mobileId);

            customerExtendedFrom.and("DBBooking.mobileId != ?", booking.mobileId);

            if (resource != null) {
                resourceExtendedFrom = DBBooking.resourceOverlappingSelection(resource.serverId, booking.getType(), newProcessTimeStart, newProcessTimeEnd);
                resourceExtendedFrom.and("DBBooking.mobileId != ?", booking.mobileId);
            }
        }

        // Excluding the booking's own row keeps an edited appointment from colliding with its
        // stored version.
        employeeOverlappingFrom.and("DBBooking.mobileId != ?", booking.mobileId);
        customerOverlappingFrom.and("DBBooking.mobileId != ?", booking.mobileId);

        if (resourceOverlappingFrom != null) {
            resourceOverlappingFrom.and("DBBooking.mobileId != ?", booking.mobileId);
        }

        // The trailing part of the same booking is excluded as well, so its stored process/finish
        // window doesn't count as an overlap.
        if (lastPart != null) {
            employeeOverlappingFrom.and("DBBooking.mobileId != ?", lastPart.mobileId);
            customerOverlappingFrom.and("DBBooking.mobileId != ?", lastPart.mobileId);

            if (resourceOverlappingFrom != null) {
                resourceOverlappingFrom.and("DBBooking.mobileId != ?", lastPart.mobileId);
            }

            if (employeeExtendedFrom != null) {
                employeeExtendedFrom.and("DBBooking.mobileId != ?", lastPart.mobileId);
            }

            if (customerExtendedFrom != null) {
                customerExtendedFrom.and("DBBooking.mobileId != ?", lastPart.mobileId);
            }

            if (resourceExtendedFrom != null) {
                resourceExtendedFrom.and("DBBooking.mobileId != ?", lastPart.mobileId);
            }
        }

        // The extended window is queried only when the main interval found nothing. Both report
        // the same overlap error.
        boolean existsBookingForEmployee = employeeOverlappingFrom.count() > 0;
        if (employeeExtendedFrom != null && !existsBookingForEmployee) {
            existsBookingForEmployee = employeeExtendedFrom.count() > 0;
        }

        // Boarding bookings ignore employee overlaps, but customer and resource overlaps below
        // still apply to them.
        if (!isBoardingAppointment && existsBookingForEmployee) {
            String overlappingError = LocalizationManager.getString(R.string.booking_appointment_creation_warning_overlapping_employee);
            errorList.add(overlappingError);
            isInvalid = true;
        }

        boolean existsBookingForCustomer = customerOverlappingFrom.count() > 0;
        if (customerExtendedFrom != null && !existsBookingForCustomer) {
            existsBookingForCustomer = customerExtendedFrom.count() > 0;
        }

        if (existsBookingForCustomer) {
            String overlappingError = LocalizationManager.getString(R.string.booking_appointment_creation_warning_overlapping_customer);
            errorList.add(overlappingError);
            isInvalid = true;
        }

        boolean existsBookingForResource = resourceOverlappingFrom != null && resourceOverlappingFrom.count() > 0;
        if (resourceExtendedFrom != null && !existsBookingForResource) {
            existsBookingForResource = resourceExtendedFrom.count() > 0;
        }

        if (existsBookingForResource) {
            String overlappingError = LocalizationManager.getString(R.string.booking_appointment_creation_warning_no_resource);
            errorList.add(overlappingError);
            isInvalid = true;
        }

        // Looks for a schedule row of the employee that covers the whole interval and doesn't
        // cross lunch. The interval must fit before lunch starts or begin after lunch ends; rows
        // missing either lunch bound have no lunch to avoid.
        From employeeScheduleWithAppointmentTime = new Select()
                .from(DBEmployeeSchedule.class)
                .where("isDeleted = 0")
                .and("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                .and("((startLunch IS NULL OR endLunch IS NULL) OR (start <= ? AND startLunch >= ?) OR (endLunch <= ? AND end >= ?))", startDate.getTime(), newEndDateTime.getTime(), startDate.getTime(), newEndDateTime.getTime()) // exclude lunch time
                .and("start <= ?", startDate.getTime())
                .and("end >= ?", newEndDateTime.getTime())
                .and("employeeId = ?", employee.serverId);

        boolean validDateTimeForEmployee = employeeScheduleWithAppointmentTime.count() > 0;

        // With extended time, the process/finish window must also fit inside a schedule row, by
        // the same lunch rule.
        if (!isBoardingAppointment && employeeService != null && employeeService.hasExtendedTime() && validDateTimeForEmployee) {
            Date newProcessTimeStart = DateUtil.addMinutesToDate(newEndDateTime, processTime);
            Date newProcessTimeEnd = DateUtil.addMinutesToDate(newProcessTimeStart, finishTime);

            validDateTimeForEmployee = (new Select()
                    .from(DBEmployeeSchedule.class)
                    .where("isDeleted = 0")
                    .and("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                    .and("((startLunch IS NULL OR endLunch IS NULL) OR (start <= ? AND startLunch >= ?) OR (endLunch <= ? AND end >= ?))", newProcessTimeStart.getTime(), newProcessTimeEnd.getTime(), newProcessTimeStart.getTime(), newProcessTimeEnd.getTime()) // exclude lunch time
                    .and("start <= ?", newProcessTimeStart.getTime())
                    .and("end >= ?", newProcessTimeEnd.getTime())
                    .and("employeeId = ?", employee.serverId)
                    .count()) > 0;
        }

        // Schedule errors are reported only for non-boarding bookings, but the flag is still
        // passed to the exception as isEmployeeWorking.
        if (!isBoardingAppointment && !validDateTimeForEmployee) {
            String scheduleError = LocalizationManager.getString(R.string.booking_appointment_creation_warning_employee_schedule);
            errorList.add(scheduleError);
            isInvalid = true;
        }

        // Throwing only after all checks lets one message list every problem found for the date.
        if (isInvalid) {
            throw BookingValidationException.createFormattedException(errorList, validDateTimeForEmployee);
        }

        return true;
    }

    /**
     * Enforces a per-employee daily cap, only on the board view. It counts the employee's
     * non-deleted, non-cancelled bookings starting that day, excluding this booking, and adds
     * waitListCount. With a limit of 8, seven stored bookings plus one waitlisted entry reach 8,
     * and the exception is thrown.
     */
    @Override
    public void checkBookingRestriction(int waitListCount) throws BookingValidationException {
        if (getCurrentViewMode() != BookingFragment.ViewMode.Board) {
            return;
        }

        // Missing booking, start date, provider or limit each end the check silently without
        // restricting anything.
        DBBooking booking = getBooking();

        if ((booking == null) || (booking.startDate == null)) {
            return;
        }

        DBEmployee employee = getSelectedServiceProvider();
        if (employee == null) {
            return;
        }

        Integer limit = DBBookingRestriction.getTotalLimitPerPeriodFor(employee.serverId, booking.startDate);
        if (limit == null) {
            return;
        }

        // The window runs from the start of the booking's day up to, but not including, its
        // end-of-day moment.
        long startPeriod = DateUtil.beginningOfDay(booking.startDate).getTime();
        long endPeriod = DateUtil.endOfDay(booking.startDate).getTime();
        From bookingSQConditions = new Select()
                .from(DBBooking.class)
                .where("isDeleted = 0")
                .and("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                .and("(cancelDates IS NULL OR cancelDates = 0)")
                .and("DBBooking.startDate >= ?", startPeriod)
                .and("DBBooking.startDate < ?", endPeriod)
                .and("employeeId = ?", employee.serverId);

        // Unsaved bookings have no server id, so nothing needs excluding for them.
        if (booking.serverId != null) {
            bookingSQConditions.and("id != ?", booking.serverId);
        }

        int totalCount = waitListCount + bookingSQConditions.count();
        if (totalCount >= limit) {
            ArrayList<String> errorList = new ArrayList<String>(List.of(LocalizationManager.getString(R.string.exceeded_limit_per_period)));
            throw BookingValidationException.createFormattedException(errorList, false);
        }
    }

    /**
     * Returns null here, so the end-date branches in checkIfAppointmentsIsValid and formToModel
     * take effect only where this method is overridden.
     */
    protected Date getSelectedEndDate() {
        return null;
    }

    /**
     * True when at least one of the employee's schedule rows for the day covers the interval
     * without touching lunch. With a 9:00–17:00 row and lunch from 12:00 to 13:00, 11:30–12:30
     * fails and 13:00–14:00 passes. Other rows of the same employee are still tried after a
     * failure, and an employee without rows is not available.
     */
    protected boolean isEmployeeAvailable(DBEmployee employee, Date startTime, Date endTime) {
        boolean isScheduled = false;

        for (DBEmployeeSchedule se : mEmployeeSchedules) {
            if (!Objects.equals(se.employeeId, employee.serverId)) {
                continue;
            }

            if (se.start.getTime() <= startTime.getTime() && se.end.getTime() >= endTime.getTime()) {
                boolean lunchTimePresent = se.startLunch != null && se.endLunch != null;

                if (!lunchTimePresent || (se.startLunch.getTime() >= endTime.getTime() || se.endLunch.getTime() <= startTime.getTime())) {
                    isScheduled = true;
                    break;
                }
            } else {
                // a schedule of the employee that doesn't cover the interval is skipped
                continue;
            }
        }

        return isScheduled;
    }

    /**
     * Rebuilds the add-on pickers from the booking's add-ons, as resolved for the current add-on
     * list. Existing pickers are dropped first, so no picker is duplicated.
     */
    protected void invalidateAddons() {
        ArrayList<ItemSelectionInfo> addonServices = getBooking().getAddonServices(getAddonsList());
        mAddonContainer.removeAllViews();

        for (ItemSelectionInfo addon : addonServices) {
            addAddon(addon);
        }
    }

    /**
     * With an existing selection the picker is filled and shown at once. Without one, the picker
     * opens service selection and is only added to the container after a product is picked. This
     * needs a selected provider, otherwise a toast is shown and nothing is added.
     */
    private void addAddon(ItemSelectionInfo selectedAddon) {
        // Multi-booking mode uses a separate picker layout and an empty title.
        AddOnPickerItem addOnPickerItem = mIsMultiBookingMode ? new AddOnPickerItem(getActivity(), null) {
            @Override
            protected int getLayoutResourceId() {
                return R.layout.form_item_family_addon_picker;
            }
        } : new AddOnPickerItem(getActivity(), null);

        addOnPickerItem.addValidator(new NonEmptyObjectValidator());
        addOnPickerItem.setFragmentManager(getChildFragmentManager());
        addOnPickerItem.setNavigationFragment(getNavigationFragment());
        addOnPickerItem.setShowDetailsForItemListener(this);
        addOnPickerItem.setTitle(mIsMultiBookingMode ? "" : LocalizationManager.getString(R.string.addon));
        addOnPickerItem.setMultiBookingMode(mIsMultiBookingMode);
        addOnPickerItem.setSelectedService(mServiceItem.getValue());
        addOnPickerItem.setServiceType(this.getDefaultServiceType());

        // Null selects nothing, so a fresh picker starts empty until its selection callback fires.
        addOnPickerItem.invalidateValue(selectedAddon != null ? selectedAddon.getProductService() : null);
        // Deleting a picker removes it from the container and triggers the same recalculation as
        // an add.
        addOnPickerItem.setOnDeleteCallback(new Callback<AddOnPickerItem>() {
            @Override
            public void onSuccess(AddOnPickerItem object) {
                removeItemFromContainer(object);
            }
        });

        if (selectedAddon != null) {
            addOnPickerItem.setBookingAddon(selectedAddon.getBookingAddon());
            addItemToContainer(addOnPickerItem);
        } else {
            final DBEmployee employee = getSelectedServiceProvider();

            if (employee == null) {
                ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.select_service_provider));
                return;
            }

            addOnPickerItem.setOnProductSelectedCallback(new Callback<AddOnPickerItem>() {
                @Override
                public void onSuccess(AddOnPickerItem object) {
                    addItemToContainer(object);
                }
            });

            addOnPickerItem.setEmployee(getSelectedServiceProvider());
            addOnPickerItem.selectServices();
        }
    }

    /**
     * Detaches the picker from any current parent first, because a view can have only one parent
     * and re-adding an edited picker would otherwise fail.
     */
    private void addItemToContainer(AddOnPickerItem addOnPickerItem) {
        ViewGroup parentView = (ViewGroup) addOnPickerItem.getParent();

        if (parentView != null) {
            parentView.removeView(addOnPickerItem);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mAddonContainer.setVisibility(View.VISIBLE);
        mAddonContainer.addView(addOnPickerItem, params);

        // Validation state, picker employees and the price and duration total are refreshed after
        // every add.
        getForm().invalidateItems();
        reloadServicePickers();
        calculateAndSetTotalPriceAndDuration();
    }

    /**
     * The container is hidden again when its last picker is removed.
     */
    private void removeItemFromContainer(AddOnPickerItem addOnPickerItem) {
        mAddonContainer.removeView(addOnPickerItem);
        mAddonContainer.setVisibility(mAddonContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        getForm().invalidateItems();
        calculateAndSetTotalPriceAndDuration();
    }

    /**
     * Adding an add-on needs the booking add-on permission; PincodeDialog handles the check and
     * the manager pincode prompt, and only its success callback adds a picker.
     */
    protected void onAddAddon() {
        PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.ALLOW_ADD_BOOKING_ADDON, R.string.enter_managers_pincode_to_add_addon,
                R.string.user_has_no_permissions_for_add_addon, new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee object) {
                        addAddon(null);
                    }
                }, getChildFragmentManager());
    }

    /**
     * Collects what the time-slot lookup needs. Add-on pickers without a product are skipped, and
     * a missing provider is sent as id 0. Each picker is invalidated before its value is read.
     */
    private BookingTimeSlotsGetTask.BookingItemRequest getPreparingDataForRequest(
            DBCustomer customer,
            DBProductService service,
            DBEmployee employee
    ) {
        final List<Integer> addonIds = new ArrayList<>();

        for (AddOnPickerItem addOn : this.getAddOnPickerItems()) {
            addOn.invalidate();
            DBProductService productService = addOn.getValue();

            if (productService == null) {
                continue;
            }

            addonIds.add(productService.serverId);
        }

        return new BookingTimeSlotsGetTask.BookingItemRequest(
                customer.serverId,
                service.serverId,
                employee == null ? 0 : employee.serverId,
                addonIds,
                this.mDateItem.getValue()
        );
    }

    /**
     * Writes the form into models: the edited booking first, then one new booking per standing
     * repeat. All of them share one recurring id, and the add-ons are attached to each. It returns
     * every entity that needs saving, including notes, walk-in links and trailing parts.
     */
    @Override
    public List<SyncableEntity> formToModel() {
        List<SyncableEntity> models = new ArrayList<>();

        DBBooking booking = getBooking();
        int typeId = booking.typeId;
        // A booking without a recurring id gets a new random UUID, which every repeat shares.
        String reccuringId = booking.reccuringId != null ? booking.reccuringId : UUID.randomUUID().toString();
        boolean isStandingAppointmentEnabled = mStandingAppointmentSwitchItem.getValue();
        int stepInDays = 0;
        Date startDate = getDateAndTime();
        Date endDate = startDate;

        // update status if was waitlist
        if (booking.statusId != null && booking.statusId == DBBooking.BookingStatus.Waitlist.getId()) {
            booking.statusId = DBBooking.BookingStatus.NotCheckedIn.getId();
        }

        // The step and end date follow the same rules as checkIfAppointmentsIsValid, so validation
        // covers the same dates that are created here.
        if (isStandingAppointmentEnabled) {
            StandingInterval standingInterval = (StandingInterval) mStandingAppointmentDaysItem.getValue();
            stepInDays = standingInterval.getPeriod();

            if (standingInterval.isInDaysMode()) {
                stepInDays = mStandingAppointmentNumberOfDaysItem.getValue().intValue();
            }

            endDate = DateUtil.endOfDay(mStandingAppointmentEndDateItem.getValue());
        }

        if (getSelectedEndDate() != null) {
            stepInDays = 1;
            endDate = DateUtil.beginningOfDay(getSelectedEndDate());
        }

        booking.reccuringId = reccuringId;
        models.addAll(formToBooking(booking, startDate));

        // These flags are set after formToBooking; the booking object is already in models, so the
        // new values still reach it.
        booking.shouldChargeDeposit = mChargeDepositSwitchItem.getValue();
        booking.employeePreference = mEmployeePreferenceSwitchItem.getValue();

        List<AddOnPickerItem> addOns = this.getAddOnPickerItems();
        this.updateOrCreateAddOnsFor(booking, addOns);

        // Announces the main booking by its mobileId before the repeated copies are created.
        Intent appointmentCreatedIntent = new Intent("NEW_APPOINTMENT_CREATED");
        appointmentCreatedIntent.putExtra("APPOINTMENT_MID", booking.mobileId);
        BroadcastManager.sendBroadcast(appointmentCreatedIntent);

        // Each repeat gets a fresh booking and header with the original type id, then goes through
        // the same formToBooking path at the next date. For a 7-day step, repeats land at +7, +14
        // and so on while they start before endDate.
        Date nextStand = DateUtil.addDaysToDate(startDate, stepInDays);

        while (nextStand.getTime() < endDate.getTime()) {
            booking = new DBBooking();
            booking.setHeader(new DBBookingHeader());
            booking.reccuringId = reccuringId;
            booking.typeId = typeId;

            models.addAll(formToBooking(booking, nextStand));

            nextStand = DateUtil.addDaysToDate(nextStand, stepInDays);
            this.updateOrCreateAddOnsFor(booking, addOns);
        }

        return models;
    }

    /**
     * Writes each picker's add-on to the booking, reusing the picker's stored add-on or creating
     * one. Each is marked updated and saved immediately. Stored add-ons that no picker matched are
     * marked deleted and saved.
     */
    protected void updateOrCreateAddOnsFor(DBBooking booking, List<AddOnPickerItem> addOns) {
        List<DBBookingAddon> bookingAddons = booking.getAddons();

        for (AddOnPickerItem addOn : addOns) {
            DBBookingAddon addonBooking = addOn.getBookingAddon();

            if (addonBooking == null) {
                addonBooking = new DBBookingAddon();
            }

            DBProductService productService = addOn.getValue();

            addonBooking.setBooking(booking);
            addonBooking.productId = productService.serverId;
            addonBooking.price = addOn.getAddonPrice();
            addonBooking.providerId = addOn.getProviderId();
            addonBooking.markAsUpdated();
            addonBooking.saveWithRelations();

            // Removing the matched add-on from the stored list leaves only those without a picker
            // for the deletion loop below.
            bookingAddons.remove(addonBooking);
        }

        for (DBBookingAddon bookingAddon : bookingAddons) {
            bookingAddon.markAsDeleted();
            bookingAddon.saveWithRelations();
        }
    }

    /**
     * Every child of the add-on container is cast to AddOnPickerItem, so only pickers may be added
     * to it. Before the view is bound the list is empty.
     */
    protected List<AddOnPickerItem> getAddOnPickerItems() {
        ArrayList<AddOnPickerItem> addons = new ArrayList<>();

        if (mAddonContainer == null) {
            return addons;
        }

        for (int i = 0; i < mAddonContainer.getChildCount(); i++) {
            AddOnPickerItem picker = (AddOnPickerItem) mAddonContainer.getChildAt(i);
            addons.add(picker);
        }

        return addons;
    }

    /**
     * Selects the wrapper whose employee equals the given one. With no match, or a null employee,
     * the current selection stays unchanged.
     */
    protected void setServiceProvider(DBEmployee employee) {
        for (ScheduleEmployee scheduleEmployee : mScheduleEmployees) {
            if (scheduleEmployee.getEmployee().equals(employee)) {
                mServiceProviderItem.setValue(scheduleEmployee);
                break;
            }
        }
    }

    /**
     * Ignored until the date and time items exist. Otherwise the base data is updated first, then
     * date, time and provider move to the new slot.
     */
    @Override
    public void updateBookingData(DBEmployee employee, Date startDate) {
        if (mDateItem == null || mTimeItem == null) {
            return;
        }

        super.updateBookingData(employee, startDate);

        mDateItem.setValue(startDate);
        mTimeItem.setValue(startDate);
        setServiceProvider(employee);
    }

    /**
     * Splits the booking's stored duration into its parts. A 75-minute booking with a 45-minute
     * service time and 20 minutes of add-ons gives 10 extra minutes. A missing service time counts
     * as 0, and nothing happens without a booking or current company.
     */
    private void initDurations() {
        DBBooking booking = this.getBooking();
        DBCompany company = DBCompany.currentCompany();

        if (booking == null || company == null) {
            return;
        }

        DBEmployeeService employeeService = booking.getEmployeeService();

        if (employeeService != null) {
            mServiceDuration = employeeService.serviceTime != null ? employeeService.serviceTime : 0;
        }

        mAddonDuration = booking.getAddonsDuration();
        mTotalDuration = booking.getServiceTimeDuration();
        mExtraTimeDuration = mTotalDuration - mServiceDuration - mAddonDuration;
    }

    /**
     * Copies the booking into the items and then clears the dirty flag. The flag is cleared last
     * so the values set here don't count as user edits. It depends on initDurations having filled
     * mTotalDuration.
     */
    @Override
    protected void modelToForm() {
        DBBooking booking = this.getBooking();
        DBCompany company = DBCompany.currentCompany();

        if (booking == null || company == null) {
            return;
        }

        DBEmployeeService employeeService = booking.getEmployeeService();

        mRetentionTypeItem.setValue(booking.getRetentionType());
        mDateItem.setValue(booking.getStartDate());
        mTimeItem.setValue(booking.getStartDate());
        // The status is taken only when the booking has a status id; otherwise it stays null and
        // formToBooking falls back to NotCheckedIn.
        mOriginalStatusId = booking.statusId == null ? null : booking.getStatus().getId();

        setServiceProvider(booking.getEmployee());

        /*
         *  service related items
         */
        if (employeeService != null) {
            mServiceItem.setValue(employeeService.getProductService());
        }

        DBCustomer customer = booking.getCustomer();

        mCustomerPickerItem.setValue(customer);
        // For saved bookings the customer picker is limited to family members.
        mCustomerPickerItem.setFamilyOnly(booking.isSaved());

        mAppointmentPrice = booking.price;
        mResourceItem.setValue(booking.getResource());

        DBCustomerNote customerNote = booking.getCustomerNote();

        mNotesItem.setValue(customerNote != null ? customerNote.note : null);
        // The service time item shows the total duration (service plus add-ons plus extra), not
        // the service time alone.
        mServiceTimeItem.setValue(mTotalDuration);
        mProcessTimeItem.setValue(booking.getProcessTimeDuration());
        mFinishTimeItem.setValue(booking.getFinishTimeDuration());
        mChargeDepositSwitchItem.setValue(booking.shouldChargeDeposit);
        setupVisibilityDepositToggle(customer);

        // New bookings take the company default for the requested-provider switch; saved ones use
        // their stored flag, with null meaning off.
        if (!booking.isSaved()) {
            mEmployeePreferenceSwitchItem.setValue(company.requestedServiceProviderDefaultValue);
        } else {
            mEmployeePreferenceSwitchItem.setValue(booking.employeePreference != null && booking.employeePreference);
        }

        mStandingAppointmentEndDateItem.setValue(new Date());
        invalidateAddons();

        // The total is recomputed before the form is marked clean, so price listeners get the
        // loaded values.
        calculateAndSetTotalPriceAndDuration();
        getForm().setDirty(false);
    }

    /**
     * The deposit toggle appears only for unsaved bookings when deposits are enabled for the
     * booking type. The customer must also be invalid or lack an active membership.
     */
    private void setupVisibilityDepositToggle(DBCustomer customer) {
        DBBooking booking = this.getBooking();
        DBCompany company = DBCompany.currentCompany();

        if (booking == null || company == null) {
            return;
        }

        boolean isEnabledDeposit = booking.isBoardingType() ? company.getBoardingSettings().isDepositEnabled() : company.enableDeposit;
        boolean isShowToggle = !booking.isSaved() && isEnabledDeposit && (!DBCustomer.isValidCustomer(customer) || !customer.hasActiveMembership());
        mChargeDepositSwitchItem.setVisibility(isShowToggle ? View.VISIBLE : View.GONE);
    }

    /**
     * Item validators run first; the service check runs only when they pass, so its warning dialog
     * never appears on top of ordinary field errors.
     */
    @Override
    public boolean validateItemValues(boolean updateValue) {
        return super.validateItemValues(updateValue) && validateEmployeeService();
    }

    /**
     * Requires that the chosen provider offers the chosen service, then a positive total duration.
     */
    protected boolean validateEmployeeService() {
        DBEmployeeService employeeService = DBEmployeeService.findBy(mServiceItem.getValue(), getSelectedServiceProvider());

        return employeeService != null && validateDuration();
    }

    /**
     * Zero or negative total minutes are rejected with a warning. A negative total is possible
     * when a large negative extra duration outweighs service and add-ons.
     */
    protected boolean validateDuration() {
        if (mTotalDuration <= 0) {
            ICAlertDialog.warning(LocalizationManager.getString(R.string.booking_with_zero_duration));

            return false;
        }

        return true;
    }

    /**
     * Fills one booking for the given start. It sets status, time range, service, price, people,
     * resource and note, and updates any linked walk-in record. For services with extended time it
     * also fills the trailing part. The returned list holds every entity touched, or is empty when
     * the computed end precedes the start.
     */
    protected List<SyncableEntity> formToBooking(DBBooking booking, Date startDate) {
        List<SyncableEntity> models = new ArrayList<>();

        DBCustomer customer = mCustomerPickerItem.getValue();
        DBBookingRetentionType retentionType = (DBBookingRetentionType) mRetentionTypeItem.getValue();
        DBProductService service = mServiceItem.getValue();
        DBEmployee serviceProvider = getSelectedServiceProvider();
        DBEmployeeService employeeService = DBEmployeeService.findBy(service, serviceProvider);
        DBBookingResources resource = (DBBookingResources) mResourceItem.getValue();
        int processTime = mProcessTimeItem.getValue().intValue();
        int finishTime = mFinishTimeItem.getValue().intValue();
        // The end comes from mTotalDuration, so a 60-minute total starting at 10:00 ends at 11:00.
        Date newEndTime = DateUtil.addMinutesToDate(startDate, mTotalDuration);

        DBCustomerNote customerNote = processNote(booking, models);

        // A non-waitlist original status is kept. A null or Waitlist original becomes
        // NotCheckedIn.
        booking.statusId = mOriginalStatusId != null && mOriginalStatusId != DBBooking.BookingStatus.Waitlist.getId() ? mOriginalStatusId : DBBooking.BookingStatus.NotCheckedIn.getId();

        booking.setRetentionType(retentionType);
        booking.setTimeInterval(new java.sql.Date(startDate.getTime()), new java.sql.Date(newEndTime.getTime()));
        booking.setProductService(service);
        booking.price = mAppointmentPrice;
        booking.setEmployee(serviceProvider);
        booking.setCustomer(customer);
        booking.setResource(resource);
        booking.setCustomerNote(customerNote);
        booking.markAsUpdated();
        booking.removeFromCache();

        // A walk-in record tied to this booking gets the new customer. If setting the customer
        // throws, the error is logged and the record is still linked and saved.
        DBWalkInCustomer walkInCustomer = DBWalkInCustomer.findWithAppointment(booking);
        if (walkInCustomer != null) {
            try {
                walkInCustomer.setCustomer(customer);
            } catch (Exception e) {
                LogManager.log(e);
            }
            walkInCustomer.setAppointment(booking);
            walkInCustomer.markAsUpdated();
            models.add(walkInCustomer);
        }

        // A negative total duration yields an end before the start. In that case an empty list is
        // returned, which drops the note and walk-in entries collected above.
        if (newEndTime.getTime() < startDate.getTime()) {
            LogManager.log("%s Error: endDate less startDate", this);
            return new ArrayList<>();
        }

        models.add(booking);

        // Services with extended time get a second booking for the process/finish window. It
        // copies the main booking's people, resource, note and status, and is priced at the
        // employee service price.
        if (employeeService != null && employeeService.hasExtendedTime()) {
            DBBooking newBooking = booking.getOrCreateLastPart();
            Date newProcessTimeStart = DateUtil.addMinutesToDate(newEndTime, processTime);
            Date newProcessTimeEnd = DateUtil.addMinutesToDate(newProcessTimeStart, finishTime);

            newBooking.setRetentionType(retentionType);

            newBooking.setTimeInterval(new java.sql.Date(newProcessTimeStart.getTime()), new java.sql.Date(newProcessTimeEnd.getTime()));
            newBooking.setProductService(employeeService.getProductService());
            newBooking.price = employeeService.price;
            newBooking.setEmployee(serviceProvider);
            newBooking.setCustomer(customer);
            newBooking.setResource(resource);
            newBooking.setCustomerNote(customerNote);

            newBooking.statusId = booking.statusId;
            newBooking.markAsUpdated();

            models.add(newBooking);
        }

        // When the service no longer has extended time, an existing trailing part is deleted and
        // the main booking is flagged as the last part.
        if (employeeService != null && !employeeService.hasExtendedTime()) {
            DBBooking newBooking = booking.getLastPart();

            if (newBooking != null) {
                booking.isLastPart = true;
                newBooking.isDeleted = true;
                newBooking.markAsDeleted();
                models.add(newBooking);
            }
        }

        return models;
    }

    /**
     * The note entity is always added to models, so a deletion is saved too. The booking is linked
     * to it only when it is not deleted.
     */
    protected DBCustomerNote processNote(DBBooking booking, List<SyncableEntity> models) {
        if (booking == null) {
            return null;
        }
        DBCustomerNote customerNote = getCustomerNote(booking);

        if (customerNote == null) {
            return null;
        }

        models.add(customerNote);

        return !customerNote.isDeleted ? customerNote : null;
    }

    protected String getCustomerNoteValue() {
        return mNotesItem.getValue();
    }

    protected DBCustomerNote getCustomerNote(DBBooking booking) {
        return prepareNote(getBookingNoteType(), booking.getCustomerNote(), getCustomerNoteValue());
    }

    /**
     * There are three cases. With empty text and no note, the result is null. With empty text and
     * an existing note, that note is marked deleted. With text present, the note is created or
     * updated. The author employee changes only when the text changes, and type, customer and the
     * undeleted state are set every time.
     */
    protected DBCustomerNote prepareNote(DBCustomerNoteType noteType, DBCustomerNote customerNote, String noteText) {
        if (TextUtils.isEmpty(noteText) && customerNote == null) {
            return null;
        }

        if (customerNote == null) {
            customerNote = new DBCustomerNote();
        }

        if (TextUtils.isEmpty(noteText)) {
            customerNote.markAsDeleted();
            return customerNote;
        }
        if (!TextUtils.equals(noteText, customerNote.note)) {
            customerNote.note = noteText;
            DBEmployee employee = getSelectedServiceProvider();
            customerNote.employeeId = employee != null ? employee.serverId : null;
        }
        customerNote.setType(noteType);
        customerNote.setCustomer(mCustomerPickerItem.getValue());
        customerNote.isDeleted = false;
        customerNote.markAsUpdated();

        return customerNote;
    }

    /**
     * The service picker and every add-on picker are pointed at the current provider, so their
     * choices follow that provider.
     */
    private void reloadServicePickers() {
        DBEmployee employee = getSelectedServiceProvider();

        mServiceItem.setEmployee(employee);

        for (AddOnPickerItem addOnPickerItem : getAddOnPickerItems()) {
            addOnPickerItem.setEmployee(employee);
        }
    }

    /**
     * Looks up an enabled, non-deleted link between the same product and the new employee. When
     * one exists, the service item is set to its product; otherwise the service stays cleared.
     */
    private void reassignServiceFromService(DBEmployeeService previousEmployeeService, DBEmployee employee) {
        if (previousEmployeeService.productId == null || mServiceItem == null || employee.serverId == null) {
            return;
        }

        DBEmployeeService updatedEmployeeService = new Select()
                .from(DBEmployeeService.class)
                .where("productId = ?", previousEmployeeService.productId)
                .and("employeeId = ?", employee.serverId)
                .and("isDeleted = 0")
                .and("isEnabled = 1")
                .executeSingle();

        if (updatedEmployeeService != null) {
            mServiceItem.setValue(updatedEmployeeService.getProductService());
        }
    }

    /**
     * Refreshes everything shown for the selected customer: details button, statistics, subtitle,
     * membership and SMS description, note alerts and statistics request. It uses getView, so it
     * does nothing before the fragment's view is attached.
     */
    protected void invalidateCustomerInfo() {
        View view = getView();

        if (view == null) {
            return;
        }

        final DBCustomer customer = mCustomerPickerItem.getValue();
        boolean hasCustomer = customer != null;

        mCustomerDetailsButton.setVisibility(hasCustomer ? View.VISIBLE : View.GONE);
        mApptStatisticTextView.setVisibility(hasCustomer ? View.VISIBLE : View.GONE);

        DBBooking booking = this.getBooking();
        boolean isBookingSaved = (booking != null && booking.isSaved());

        // adding a customer is only offered for bookings that are not saved yet
        mCustomerPickerItem.setShowAddButton(!isBookingSaved);

        // The add button is hidden for saved bookings; with no customer only the alerts view is
        // hidden and the rest is left as it was.
        if (hasCustomer) {
            mCustomerPickerItem.setSubTitle(customer.getChildCustomerDescription());

            DBCustomer owner = customer.getParentOrSelf();
            DBMembershipInfo.Status childMembershipStatus = null;
            DBMembershipInfo.Status membershipStatus;
            // A child customer's own membership status is used, falling back to the owner's. A
            // customer without a parent uses the family status.
            if (customer.hasParent()) {
                childMembershipStatus = DBMembershipInfo.getStatus(customer);
                membershipStatus = childMembershipStatus == null ? DBMembershipInfo.getStatus(owner) : childMembershipStatus;
            } else {
                membershipStatus = DBMembershipInfo.getFamilyStatus(customer);
            }

            // The description is cleared only when the owner is subscribed to SMS and there is no
            // membership status. Otherwise it gets the red unsubscribed text and the colored
            // membership status, each appended only when it applies.
            if (!owner.automatedMarketingSmsUnsubscribed && membershipStatus == null) {
                mCustomerPickerItem.setDescription("");
            } else {
                SpannableStringBuilder description = new SpannableStringBuilder();

                SpannableKt.appendColoredText(description, LocalizationManager.getString(R.string.sms_unsubscribed), Color.RED, owner.automatedMarketingSmsUnsubscribed);

                if (membershipStatus != null) {
                    SpannableKt.appendColoredText(description, LocalizationManager.getString(membershipStatus.getDescriptionId()), membershipStatus.getColor(getContext()), true);
                }
                mCustomerPickerItem.setDescription(description);
            }

            // Note alerts include booking alert notes, limited to the current location when that
            // booking setting is on.
            showCustomerAlerts(ALERTS_SOURCE_NOTES, customer.getFormattedAlerts(new AlertCriteria()
                    .includeBookingAlertNotes()
                    .forCurrentLocationOnly(BookingSettings.forCurrentLocationOnly())));
            requestAppointmentStatistic(customer);

            // The listener is set on each refresh so the popup always shows the customer that is
            // selected now.
            mCustomerDetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomerDetailPopup.show(getChildFragmentManager(), customer);
                }
            });
        } else {
            mCustomerAlertsTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores a non-empty alert under its source and redisplays all stored alerts joined by blank
     * lines. An empty alert leaves the earlier text for that source in place; only callers clear
     * the map.
     */
    protected void showCustomerAlerts(String sourceName, String alert) {
        if (!TextUtils.isEmpty(alert)) {
            mAccumulatedCustomerAlerts.put(sourceName, alert);
        }

        String totalAlert = ListHelper.join(
                new ArrayList<>(mAccumulatedCustomerAlerts.keySet()),
                "\n\n",
                new ListHelper.ItemDelegate<String, Object>() {
                    @Override
                    public Object getItem(String sourceName) {
                        return mAccumulatedCustomerAlerts.get(sourceName);
                    }
                });

        // The flag and the view's visibility come from the whole map, not from the alert just
        // passed in.
        mHasAlert = !mAccumulatedCustomerAlerts.isEmpty();

        mCustomerAlertsTextView.setVisibility(mHasAlert ? View.VISIBLE : View.GONE);
        mCustomerAlertsTextView.setText(totalAlert);
    }

    /**
     * Syncs the customer's alerts through the shared notes sync manager and shows mAlertsProgress
     * meanwhile. On success the customer info is rebuilt; errors are reported through a dialog.
     */
    private void requestAlertsUpdate() {
        final DBCustomer customer = mCustomerPickerItem.getValue();

        if (customer == null) {
            return;
        }

        Callback<Unit> callback = new Callback<Unit>() {
            @Override
            public void onSuccess(Unit object) {
                invalidateCustomerInfo();
            }

            @Override
            public void onError(Exception ex) {
                ICAlertDialog.reportException(ex);
            }
        };

        CustomerNotesSyncManager.Companion.syncCustomerAlerts(customer, new ProgressCallback<>(callback, mAlertsProgress));
    }

    /**
     * Handles every form value change. Several branches can run for one change, and provider,
     * service and employee service are read after the change is applied. Each branch refreshes
     * what depends on the item: alerts, schedules, durations, prices, the preview and the
     * previous-appointment lookup.
     */
    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        if (item == mCustomerPickerItem) {
            DBCustomer customer = (DBCustomer) value;

            // Archived customers are rejected with a toast, and the picker is set back to the
            // fragment's current customer.
            if (customer != null && customer.isArchived) {
                ICAlertDialog.toastError(LocalizationManager.getString(R.string.customer_marked_as, getInactiveFieldLabel()));
                mCustomerPickerItem.setValue(this.getCustomer(), false, true, false);
            } else {
                // Alerts are cleared before the new customer's alerts are gathered, so no text
                // from the previous customer remains.
                mAccumulatedCustomerAlerts.clear();

                invalidateCustomerInfo();
                requestAlertsUpdate();
                checkCustomersExpiringDates();
                setupVisibilityDepositToggle(customer);
                setCustomer(customer);
                getLastAppointmentTimeAndPriceIfNeeded();
                this.mServiceItem.setCustomer(customer);
                checkPreviousAppointmentForReuseIfPossible(customer);
                LogManager.log("%s Customer is changed: %s", this, customer);
            }
        }

        if (item == mStandingAppointmentSwitchItem || item == mStandingAppointmentDaysItem) {
            invalidateView();
        }

        // Keeps the standing end date after the start day. If the end date is not after the start
        // day's end-of-day, it moves to one day past that end-of-day; a start on day 5 with an end
        // date on day 5 becomes the end of day 6.
        if ((item == mDateItem || item == mStandingAppointmentEndDateItem) && mStandingAppointmentEndDateItem != null && getDateAndTime() != null && mStandingAppointmentEndDateItem.getValue() != null) {
            Date endDateOfStartDate = DateUtil.endOfDay(getDateAndTime());
            Date selectedEndDate = mStandingAppointmentEndDateItem.getValue();

            if (endDateOfStartDate.getTime() >= selectedEndDate.getTime()) {
                Date selectedPlusOneDay = DateUtil.addDaysToDate(endDateOfStartDate, 1);
                mStandingAppointmentEndDateItem.setValue(selectedPlusOneDay);
            }
        }

        // A new day reloads schedules before availability is recomputed. It also refreshes
        // expiring-date alerts, moves the calendar, shows any holiday and updates the preview.
        if (item == mDateItem && mDateItem != null) {
            Date date = mDateItem.getValue();

            mEmployeeSchedules = DBEmployeeSchedule.schedulesForDay(date);
            checkCustomersExpiringDates();
            setupServiceProviderItem();
            gotoCalendarDate(date);
            checkHolidayDate(date);
            createAppointmentPreview();
            LogManager.log("%s Date is changed: %s", this, SyncableEntity.getReceiveDateFormatter().format(date));
        }

        // Changing the time doesn't reload the day's schedules; the already loaded ones are reused
        // for the availability check.
        if (item == mTimeItem && mTimeItem != null) {
            setupServiceProviderItem();
            invalidateView();
            createAppointmentPreview();
            LogManager.log("%s Time is changed: %s", this, SyncableEntity.getReceiveDateFormatter().format((Date)value));
        }

        DBProductService productService = mServiceItem.getValue();
        DBEmployee employee = getSelectedServiceProvider();
        DBEmployeeService employeeService = DBEmployeeService.findBy(productService, employee);

        // The edited value becomes the new total and the service part resets to the employee
        // service time. updateDurations then derives the extra minutes. Without a matching service
        // time, both total and service time become 0.
        if (item == mServiceTimeItem) {
            setupServiceProviderItem();

            if (employeeService != null && employeeService.serviceTime != null) {
                mServiceDuration = employeeService.serviceTime;
                mTotalDuration = value instanceof Number ? ((Number) value).intValue() : 0;
            } else {
                mServiceDuration = mTotalDuration = 0;
            }

            updateDurations();
            createAppointmentPreview();
        }

        // The service is cleared and then restored only when the new provider offers the same
        // product. A SERVICE_PROVIDER_SELECTED broadcast carries the provider's server id.
        if (item == mServiceProviderItem) {
            reloadServicePickers();
            mServiceItem.setValue(null);

            if (employee != null && employeeService != null) {
                reassignServiceFromService(employeeService, employee);
            }

            if (employee != null) {
                Intent intent = new Intent("SERVICE_PROVIDER_SELECTED");
                intent.putExtra("SECTION_ID", employee.serverId);
                BroadcastManager.sendBroadcast(intent);
            }

            LogManager.log("%s Service provider is changed: %s", this, employee);
            createAppointmentPreview();
            getLastAppointmentTimeAndPriceIfNeeded();
        }

        if (item == mServiceItem && mServiceItem != null) {
            onFormServiceChanged(productService, employeeService);
        }

        // An add-on change affects the total duration, so availability, price and visibility are
        // all refreshed.
        if(item instanceof AddOnPickerItem) {
            setupServiceProviderItem();
            calculateAndSetTotalPriceAndDuration();
            invalidateView();
        }
    }

    /**
     * A resource is taken from the service only when none is selected yet. The price is then reset
     * to the service price, and process and finish times come from the employee service. The
     * previous-appointment lookup runs last and can override price and duration again.
     */
    protected void onFormServiceChanged(DBProductService productService, DBEmployeeService employeeService) {
        if (productService != null && mResourceItem.getValue() == null) {
            mResourceItem.setValue(productService.getResource());
        }

        LogManager.log("%s Service is changed: %s", this, productService);
        mAppointmentPrice = getAppointmentPrice(productService, employeeService);
        setupServiceProviderItem();
        calculateAndSetTotalPriceAndDuration();
        refillServiceTimeItems(employeeService);
        invalidateView();
        createAppointmentPreview();
        getLastAppointmentTimeAndPriceIfNeeded();
    }

    /**
     * Only for the pet industry, and only when reusing the price or time of the previous
     * appointment is enabled. It needs a service, a provider and a synced customer. The provider
     * id is sent only when settings require a provider match.
     */
    private void getLastAppointmentTimeAndPriceIfNeeded() {
        boolean isFetchPriceEnabled = BookingSettings.isPriceFromPrevious();
        boolean isFetchTimeEnabled = BookingSettings.isTimeFromPrevious();
        boolean shouldApplyFetchedData = isFetchPriceEnabled || isFetchTimeEnabled;

        if (!DBCompany.isPetIndustry() || !shouldApplyFetchedData) {
            return;
        }

        DBCustomer customer = getCustomer();
        DBProductService service = mServiceItem.getValue();
        DBEmployee employee = getSelectedServiceProvider();
        DBEmployeeService employeeService = DBEmployeeService.findBy(service, employee);

        if (service == null || employee == null || !DBCustomer.isValidSyncedCustomer(customer)) {
            return;
        }

        boolean isFetchOnlyHigherPriceEnabled = BookingSettings.isOnlyForHigherPriceFromPrevious();
        boolean isFetchOnlyLongerTimeEnabled = BookingSettings.isOnlyForLongerTimeFromPrevious();
        Integer employeeId = BookingSettings.isServiceProviderMatchRequired() ? employee.serverId : null;

        // A pending lookup is stopped so only the latest request can apply its result.
        if (mLastAppointmentTimeAndPriceGetTask != null) {
            mLastAppointmentTimeAndPriceGetTask.stop();
            mLastAppointmentTimeAndPriceGetTask = null;
        }

        mLastAppointmentTimeAndPriceGetTask = new LastAppointmentTimeAndPriceGetTask(
                employeeId, service.serverId, customer.serverId, (task, success, errorMessage, response) -> {
            // Results arriving after the view is gone or while paused are dropped, and the task
            // field then keeps its reference.
            if (getView() == null || !isResumed()) {
                return;
            }

            mLastAppointmentTimeAndPriceGetTask = null;

            // On failure or an empty response, extra minutes go back to 0 and the price to the
            // service default.
            if (!success || response == null) {
                mExtraTimeDuration = 0;
                mAppointmentPrice = getAppointmentPrice(service, employeeService);
                calculateAndSetTotalPriceAndDuration();
                invalidateView();
                return;
            }

            boolean isFetchedTimeApplied = false;
            boolean isFetchedPriceApplied = false;

            // A fetched duration is applied when it differs from the current total and, with the
            // only-longer setting, when it is larger. With 45 service and 15 add-on minutes, a
            // fetched 75 sets the total to 75. updateDurations then gives 15 extra, and the later
            // recompute keeps 75.
            if (response.durationInMinutes != null && isFetchTimeEnabled) {
                boolean applyFetchedData = !response.durationInMinutes.equals(mTotalDuration);

                if (isFetchOnlyLongerTimeEnabled) {
                    applyFetchedData &= response.durationInMinutes > mTotalDuration;
                }

                if (applyFetchedData) {
                    mTotalDuration = response.durationInMinutes;
                    updateDurations();
                    isFetchedTimeApplied = true;
                }
            }

            // A fetched price is applied when it differs and, with the only-higher setting, when
            // it exceeds the current price; a null current price counts as 0.
            if (response.price != null && isFetchPriceEnabled) {
                boolean applyFetchedData = !Objects.equals(mAppointmentPrice, response.price);

                if (isFetchOnlyHigherPriceEnabled) {
                    applyFetchedData &= (response.price > (mAppointmentPrice == null ? 0.0 : mAppointmentPrice));
                }

                if (applyFetchedData) {
                    mAppointmentPrice = response.price;
                    isFetchedPriceApplied = true;
                }
            }

            if (isFetchedTimeApplied || isFetchedPriceApplied) {
                calculateAndSetTotalPriceAndDuration();
                invalidateView();
            }
        });
        mLastAppointmentTimeAndPriceGetTask.execute();
    }

    /**
     * Derives the extra minutes from the current total and updates the three breakdown labels.
     * mAddonDuration must already be current, because it was computed by the last
     * updatePriceAndDuration.
     */
    private void updateDurations() {
        mExtraTimeDuration = mTotalDuration - mServiceDuration - mAddonDuration;

        setDurationText(mServiceDurationTextView, R.string.service_duration, mServiceDuration);
        setDurationText(mAddonsDurationTextView, R.string.addons_duration, mAddonDuration);
        setDurationText(mExtraDurationTextView, R.string.extra_duration, mExtraTimeDuration);
    }

    /**
     * The holiday text is shown only when the day has a holiday description; the view is optional
     * in the layout.
     */
    private void checkHolidayDate(Date date) {
        if (mHolidayDescriptionTextView == null) {
            return;
        }
        String holidayDescription = DBCompanyHoliday.getHolidayDescription(DBCompanyHoliday.getOfRange(date));
        mHolidayDescriptionTextView.setVisibility(TextUtils.isEmpty(holidayDescription) ? View.GONE : View.VISIBLE);
        mHolidayDescriptionTextView.setText(holidayDescription);
    }

    private void gotoCalendarDate(Date date) {
        BaseNewBookingFragment.EventListener listener = getListener();
        if (listener == null) {
            return;
        }
        listener.onCalendarDateChanged(date);
    }

    /**
     * Sends the parent a temporary booking with preview status that spans the current start and
     * total duration for the provider. It is skipped in multi-booking mode and when booking,
     * provider or service is missing.
     */
    protected void createAppointmentPreview() {
        BaseNewBookingFragment.EventListener listener = getListener();

        if (mIsMultiBookingMode || listener == null) {
            return;
        }

        DBBooking booking = getBooking();
        DBEmployee serviceProvider = getSelectedServiceProvider();
        DBProductService service = mServiceItem.getValue();

        if (booking == null || serviceProvider == null || service == null) {
            return;
        }
        DBBooking appointmentPreview = new DBBooking();
        Date startDate = getDateAndTime();
        Date endDate = DateUtil.addMinutesToDate(startDate, mTotalDuration);

        appointmentPreview.setTimeInterval(new java.sql.Date(startDate.getTime()), new java.sql.Date(endDate.getTime()));
        appointmentPreview.setEmployee(serviceProvider);
        appointmentPreview.statusId = DBBooking.BookingStatus.AppointmentPreview.getId();

        listener.onAppointmentPreviewCreated(appointmentPreview, booking.getEventId());
    }

    /**
     * The recomputed price is only delivered when a listener is attached, but
     * updatePriceAndDuration runs only through this call, so durations are not refreshed without
     * one.
     */
    protected void calculateAndSetTotalPriceAndDuration() {
        BaseNewBookingFragment.EventListener listener = this.getListener();

        if (listener != null) {
            listener.onAppointmentPriceChanged(this.updatePriceAndDuration(), this);
        }
    }

    /**
     * Sums the base price and the add-on prices, and totals the minutes as add-ons plus service
     * time plus the stored extra. With 45 service minutes, two 10-minute add-ons and 5 extra, the
     * total is 70. Add-on pickers without a product, and add-ons the provider doesn't offer, add
     * no minutes; add-on prices still count when the product exists.
     */
    protected double updatePriceAndDuration() {
        mAddonDuration = 0;

        double totalPrice = mAppointmentPrice == null ? 0.0 : mAppointmentPrice.doubleValue();
        DBEmployeeService employeeService = DBEmployeeService.findBy(mServiceItem.getValue(), getSelectedServiceProvider());
        int serviceTime = employeeService != null && employeeService.serviceTime != null ? employeeService.serviceTime : 0;

        for (AddOnPickerItem addon : getAddOnPickerItems()) {
            addon.invalidate();
            DBProductService productService = addon.getValue();

            if (productService == null) {
                continue;
            }

            Double addonPrice = addon.getAddonPrice();
            totalPrice += addonPrice == null ? 0.0 : addonPrice.doubleValue();
            employeeService = DBEmployeeService.findBy(productService, getSelectedServiceProvider());

            if (employeeService != null && employeeService.serviceTime != null) {
                mAddonDuration += employeeService.serviceTime;
            }
        }

        // The total is written back to the service time item, so the visible field always matches
        // the sum.
        mTotalDuration = mAddonDuration + serviceTime + mExtraTimeDuration;
        mServiceTimeItem.setValue(mTotalDuration);

        LogManager.log("%s: Price and duration updated: TotalPrice:%s, TotalDuration:%s, ServiceDuration:%s, AddonDuration:%s ExtraTimeDuration:%s",
                this, totalPrice, mTotalDuration, serviceTime, mAddonDuration, mExtraTimeDuration
        );

        return totalPrice;
    }

    /**
     * Shows the localized label, a space and the minutes, for example "label 45".
     */
    private void setDurationText(TextView textView, int labelResId, int durationInMinutes) {
        textView.setText(
                String.format("%s %s",
                        LocalizationManager.getString(labelResId),
                        durationInMinutes
                )
        );
    }

    /**
     * End of the current slot, start plus total minutes; used for availability checks.
     */
    private Date getServiceEndTime() {
        return DateUtil.addMinutesToDate(getDateAndTime(), this.mTotalDuration);
    }

    /**
     * Combines the day from the date item with the time from the time item; the items must be
     * bound.
     */
    protected Date getDateAndTime() {
        return getDateAndTime(this.mDateItem.getValue(), this.mTimeItem.getValue());
    }

    /**
     * Refreshes expiring-date alerts for the current customer at the appointment date. It does
     * nothing without a customer or alert criteria.
     */
    private void checkCustomersExpiringDates() {
        DBCustomer customer = mCustomerPickerItem.getValue();

        if (customer == null) {
            return;
        }

        AlertCriteria alertCriteria = buildAlertCriteria();

        if (alertCriteria == null) {
            return;
        }

        showCustomerAlerts(ALERTS_SOURCE_DATES, customer.getFormattedAlerts(alertCriteria));
    }

    /**
     * Returns null when no start date can be built, so no date alerts are computed.
     */
    @Nullable
    protected AlertCriteria buildAlertCriteria() {
        Date executionDate = getDateAndTime();

        if (executionDate == null) {
            return null;
        }

        return new AlertCriteria()
                .includeExpiredDate(executionDate)
                .forCurrentLocationOnly(BookingSettings.forCurrentLocationOnly());
    }

    /**
     * Process and finish times come from the employee service, with null or missing values
     * becoming 0.
     */
    protected void refillServiceTimeItems(DBEmployeeService employeeService) {
        int processTime = 0;
        int finishTime = 0;

        if (employeeService != null) {
            processTime = employeeService.processTime != null ? employeeService.processTime : 0;
            finishTime = employeeService.finishTime != null ? employeeService.finishTime : 0;
        }

        mProcessTimeItem.setValue(processTime);
        mFinishTimeItem.setValue(finishTime);
    }

    /**
     * Stops any earlier request, then fetches cancellation, no-show and total counts for the
     * customer. Boarding-related default service types query boarding bookings filtered by that
     * type. Others query appointments with no type filter. The request only runs for synced
     * customers, but a pending one is stopped either way.
     */
    public void requestAppointmentStatistic(final DBCustomer customer) {
        if (mAppointmentStatisticsGetTask != null) {
            mAppointmentStatisticsGetTask.stop();
            mAppointmentStatisticsGetTask = null;
        }

        DBProductService.ServiceType serviceType = this.getDefaultServiceType();
        boolean isBoardingAppointment = DBProductService.ServiceType.getBoardingRelatedTypes().contains(serviceType);
        DBBooking.Type appointmentType = isBoardingAppointment ? DBBooking.Type.Boarding : DBBooking.Type.Appointment;
        serviceType = isBoardingAppointment ? serviceType : null;

        // The same value 6 is passed to the task and formatted as the last template argument, so
        // the text matches the request.
        mAppointmentStatisticsGetTask = new AppointmentStatisticsGetTask(customer, 6, appointmentType, serviceType, (task, success, errorMessage, statistics) -> {
            if (getView() != null && isResumed()) {
                mAppointmentStatisticsGetTask = null;

                if (success && (statistics != null)) {
                    final String template = LocalizationManager.getString(R.string.appointments_statistic);
                    String withData = String.format(template,
                            statistics.getCancelledAppointments(),
                            statistics.getNoShowAppointments(),
                            statistics.getTotalAppointments(),
                            6);

                    mApptStatisticTextView.setText(withData);

                    DBBooking booking = getBooking();
                    // The first-appointment flag only ever turns on; an empty history sets it, and
                    // later results cannot clear it.
                    booking.isCustomerFirstAppointment = booking.isCustomerFirstAppointment || statistics.isHistoryEmpty();
                }
            }
        });

        if (customer.isSynced()) {
            mAppointmentStatisticsGetTask.execute();
        }
    }

    /**
     * Replaces the edited picker with fresh pickers. A quantity of 1 (or null) re-adds it once.
     * Other quantities re-add one copy per whole unit, each with its own add-on copy, so 2.5 gives
     * two pickers and 0 gives none. Without a booking add-on nothing is re-added.
     */
    @Override
    public void onAddonEditDone(ItemSelectionInfo added) {
        mAddonContainer.removeView(added.getAddOnPickerItem());
        mAddonContainer.setVisibility(mAddonContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        // re-add the edited addon once per unit of its quantity
        double quantity = added.getQuantity() == null ? 1 : added.getQuantity();
        DBBookingAddon bookingAddon = added.getBookingAddon();

        if (bookingAddon != null) {
            if (quantity == 1) {
                addAddon(added);
            } else {
                for (int i = 1; i <= quantity; i++) {
                    added.setBookingAddon(new DBBookingAddon(bookingAddon));
                    addAddon(added);
                }
            }
        }

        calculateAndSetTotalPriceAndDuration();
    }

    /**
     * Multi-booking mode opens a popup. Otherwise an attributes screen is pushed onto the
     * navigation stack, and it does nothing without a navigation fragment.
     */
    @Override
    public void showDetailsForItem(DBProductService productService, AddOnPickerItem item) {
        if (mIsMultiBookingMode) {
            AddonAttributesPopup.show(getChildFragmentManager(), productService, getSelectedServiceProvider(), item, this, false);
            return;
        }
        final NavigationFragment navigationFragment = getNavigationFragment();

        if (navigationFragment == null) {
            return;
        }

        final AddonAttributesFragment addonAttributesFragment = new AddonAttributesFragment();

        View.OnClickListener saveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is popped only after onSave accepts the input, so invalid attributes
                // keep it open.
                if (!addonAttributesFragment.onSave()) {
                    return;
                }

                navigationFragment.popFragmentAnimated(false);
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationFragment.popFragmentAnimated(false);
            }
        };

        AddonAttributesFragment.prepare(addonAttributesFragment, getActivity(), productService, getSelectedServiceProvider(), this, item, saveListener, cancelListener, true);
        navigationFragment.pushFragmentAnimated(addonAttributesFragment, false);
    }

    /**
     * Lets the user type a new price for the selected service. The entered number replaces the
     * base price and the totals are recomputed; nothing happens without a service.
     */
    @Override
    public void showNumpad() {
        DBProductService service = mServiceItem.getValue();
        if (service == null) {
            return;
        }

        String title = String.format(LocalizationManager.getString(R.string.new_price_for), service.name);

        this.showNumpad(mServiceItem.getValueTextView(), title, result -> {
            mAppointmentPrice = result.doubleValue();
            calculateAndSetTotalPriceAndDuration();
            invalidateView();
        });
    }

    /**
     * Shows the time-slot button and reorders the form groups when time-slot mode changes. In
     * time-slot mode group 3 comes before group 2. Groups are removed and appended at the end of
     * the form, so they follow any other form children. Nothing is reordered when the mode is
     * unchanged.
     */
    private void updateLayoutOrder() {
        boolean isMultiBookingMode = this.mIsMultiBookingMode;
        boolean shouldEnableTimeSlotMode = BookingSettings.isTimeSlotModeEnabled() && !isMultiBookingMode;

        LogManager.log("%s: Enable time slot mode: %s", this, shouldEnableTimeSlotMode);

        if (mTimeSlotMagicButton != null) {
            mTimeSlotMagicButton.setVisibility(shouldEnableTimeSlotMode ? View.VISIBLE : View.GONE);
        }

        if (shouldEnableTimeSlotMode != mTimeSlotMode) {
            mTimeSlotMode = shouldEnableTimeSlotMode;

            Form form = getForm();
            // remove previous ordering, then readd with correct ordering
            form.removeView(mFormGroup2);
            form.removeView(mFormGroup3);
            form.removeView(mFormGroup4);

            // in time slot mode group 3 goes before group 2
            if (mTimeSlotMode) {
                form.addView(mFormGroup3);
                form.addView(mFormGroup2);
                form.addView(mFormGroup4);
            }
            else {
                form.addView(mFormGroup2);
                form.addView(mFormGroup3);
                form.addView(mFormGroup4);
            }
        }
    }

    /**
     * The time-slot mode setting changed, so the layout order is re-evaluated.
     */
    private final BroadcastReceiver mTimeSlotModeReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            updateLayoutOrder();
        }
    };

	/**
	 * Note changes or a change to the location-only setting clear the stored alerts and rebuild
	 * them for the current customer.
	 */
	private final BroadcastReceiver mNotesChangesReceiver = new ICFragment.UiThreadBroadcastReceiver() {
		@Override
		public void handleIntent(Context context, Intent intent) {
            mAccumulatedCustomerAlerts.clear();
            invalidateCustomerInfo();
		}
	};

    /**
     * Selects a newly created customer, identified by mobileId, except in multi-booking mode. A
     * missing id (0) or an unknown customer is ignored.
     */
    private final BroadcastReceiver mNewCustomerCreatedReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        @Override
        public void handleIntent(Context context, Intent intent) {
            if (mIsMultiBookingMode) {
                return;
            }

            long customerId = intent.getLongExtra("mobileId", 0L);
            if (customerId == 0) {
                return;
            }

            DBCustomer customer = SyncableEntity.findByMobileId(DBCustomer.class, customerId);

            if (customer == null) {
                return;
            }

            if (mCustomerPickerItem != null) {
                mCustomerPickerItem.setValue(customer);
            }
        }
    };

    /**
     * Any change to retention types, employees or resources runs setup again, which reloads option
     * lists and schedules.
     */
    private final BroadcastReceiver mModelsDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setup();
        }
    };

    /**
     * Needs a valid customer and a service; the provider may be empty. Otherwise a validation
     * toast is shown and the dialog doesn't open.
     */
    private void showTimeSlotDialog() {
        DBCustomer customer = mCustomerPickerItem.getValue();
        DBProductService service = mServiceItem.getValue();
        DBEmployee employee = getSelectedServiceProvider();

        boolean isValid = DBCustomer.isValidCustomer(customer) && service != null;

        if (!isValid) {
            ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.validate_error));
            return;
        }

        final TimeSlotDialog timeSlotDialog = new TimeSlotDialog();
        timeSlotDialog.show(
                getChildFragmentManager(),
                this,
                getPreparingDataForRequest(customer, service, employee)
        );
    }

    /**
     * Moves date and time to the chosen slot. If the reservation names a provider that exists
     * locally and is in mScheduleEmployees, that provider is selected too; otherwise the current
     * provider stays.
     */
    @Override
    public void onTimeSlotSelected(Date date, BookingTimeSlotsGetTask.ReservationData reservationData) {
        LogManager.log("%s: Time slot datetime selected: %s", this,
                SyncableEntity.getReceiveDateFormatter().format(date)
        );

        mDateItem.setValue(date);
        mTimeItem.setValue(date);

        if (reservationData != null && reservationData.providerId != null) {
            DBEmployee employee = SyncableEntity.findById(DBEmployee.class, reservationData.providerId);

            if (employee == null) {
                return;
            }

            // Matching is by server id, because the employee loaded here is a separate object from
            // the one in the wrapper.
            ScheduleEmployee scheduleEmployee = ListHelper.firstOrDefault(mScheduleEmployees,
                    item -> Objects.equals(item.getEmployee().serverId, employee.serverId));

            if (scheduleEmployee == null) {
                return;
            }

            mServiceProviderItem.setValue(scheduleEmployee);
        }
    }

    protected void checkPreviousAppointmentForReuseIfPossible(DBCustomer newCustomer){
        // blank for override
    }

    /**
     * Pairs an employee with a working flag for the selected slot. The flag is set when the list
     * is built and updated on date, time, service and add-on changes.
     */
    public static class ScheduleEmployee {
        private final DBEmployee mEmployee;
        private boolean isWorking;

        public ScheduleEmployee(DBEmployee e, boolean isWorking) {
            mEmployee = e;
            this.isWorking = isWorking;
        }

        public DBEmployee getEmployee() {
            return mEmployee;
        }

        public void setWorking(boolean working) {
            isWorking = working;
        }

        /**
         * Full name followed by the not-scheduled label when the employee is not working. When
         * working, the format still leaves a trailing space.
         */
        @Override
        public String toString() {
            String addAfter = isWorking ? "" : LocalizationManager.getString(R.string.provider_not_scheduled);

            return String.format("%s %s", mEmployee.fullName, addAfter);
        }
    }

}
