/*
 * Drives the form for creating or editing a boarding booking. The form has a start date and time,
 * an end date and time, a day count, a service, a provider, a resource, and general, feeding and
 * medical notes. onCreateView inflates the layout once, binds the fields, then calls setup before
 * modelToForm, which fills the form from the current booking. When a date, time or day-count value
 * changes, onFormItemValueChanged keeps start, end and day count in step, then recounts holidays
 * and rebuilds the resource options. formToModel writes the form back into the booking and returns
 * every entity it changed.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.DB.AlertCriteria;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingCustomerNoteMap;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCompanyHoliday;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.AddOnPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.ServicePickerItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class BoardingAppointmentFragment extends AppointmentFragment {

    /**
     * Upper bound of the day-count validator, reached through getAppointmentMaxDuration so that
     * subclasses can use another limit.
     */
    public static final int BOARDING_APPOINTMENT_MAX_DAYS = 100;

    /**
     * The end date and end time are separate pickers. getAdjustedEndDate merges them into one
     * instant, in the same way that mDateItem and mTimeItem give the start.
     */
    protected DateFormItem mEndDateItem;
    protected DateFormItem mEndTimeItem;
    protected DateFormItem mTimeItem;
    /**
     * Holds the number of days, or a quantity when getDefaultServiceType is not Boarding. It is
     * kept equal to the whole days between start and end.
     */
    protected StepperNumberInputFromItem mDaysItem;
    protected TextInputFormItem mFeedingNotesItem;
    protected TextInputFormItem mMedicalNotesItem;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boarding_appointment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the field, so a second call returns the same view with its
        // values and does not run setup or modelToForm again.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(getLayoutResourceId(), container, false);
        // Every field must be bound before setup and modelToForm run, because both dereference
        // these items without null checks.
        setForm(view.findViewById(R.id.form));

        mCustomerPickerItem = view.findViewById(R.id.customer_picker_item);
        mCustomerDetailsButton = view.findViewById(R.id.show_customer_details_button);
        mAlertsProgress = view.findViewById(R.id.alerts_progress);
        mCustomerAlertsTextView = view.findViewById(R.id.customer_alerts_text_view);
        mApptStatisticTextView = view.findViewById(R.id.apptStat_text_view);
        mDateItem = view.findViewById(R.id.date_item);
        mEndDateItem = view.findViewById(R.id.end_date_item);
        mEndTimeItem = view.findViewById(R.id.end_time_item);
        mTimeItem = view.findViewById(R.id.time_item);
        mDaysItem = view.findViewById(R.id.days_item);
        mServiceItem = view.findViewById(R.id.service_item);
        mServiceProviderItem = view.findViewById(R.id.service_provider_item);
        mResourceItem = view.findViewById(R.id.resource_item);
        mAddonContainer = view.findViewById(R.id.addon_container);
        mAddAddonButton = view.findViewById(R.id.add_addon);
        mBookMoreButton = view.findViewById(R.id.book_more_button);
        mChargeDepositSwitchItem = view.findViewById(R.id.charge_deposit_switch_item);
        mNotesItem = view.findViewById(R.id.notes_form_item);
        mFeedingNotesItem = view.findViewById(R.id.feeding_notes_form_item);
        mMedicalNotesItem = view.findViewById(R.id.medical_notes_form_item);

        // setup must come first: modelToForm calls setResourceToForm, which relies on the resource
        // validators and draw listener that setup installs.
        setup();
        modelToForm();
        return view;
    }

    @Override
    protected void setup() {
        // Returns early when onCreateView has not inflated the layout yet, because every item
        // below would still be null.
        if (view == null) {
            return;
        }

        mAddAddonButton.setOnClickListener(button -> onAddAddon());
        mBookMoreButton.setOnClickListener(button -> notifyListenerAboutBookMore());

        FragmentManager fragmentManager = getChildFragmentManager();

        mDateItem.setFragmentManager(fragmentManager);
        mEndDateItem.setFragmentManager(fragmentManager);

        mServiceItem.setFragmentManager(fragmentManager);
        // The service picker is limited to the single default service type, so only boarding
        // services can be chosen here.
        mServiceItem.addValidator(new NonEmptyObjectValidator());
        mServiceItem.setNavigationFragment(getNavigationFragment());
        mServiceItem.setShowNumpadListener(this);
        mServiceItem.setMultiBookingMode(mIsMultiBookingMode);
        mServiceItem.setServiceType(getDefaultServiceType());
        mServiceItem.setServiceTypes(List.of(getDefaultServiceType()));

        mCustomerPickerItem.addValidator(new NonEmptyObjectValidator());
        mCustomerPickerItem.setNavigationFragment(getNavigationFragment());
        mCustomerPickerItem.setOtherContactOnly(true);

        // The add-on container starts hidden, and invalidateView does not change its visibility.
        mAddonContainer.setVisibility(View.GONE);

        setupResourceView();

        // Subclasses that return another service type get a quantity label instead of "number of
        // days".
        int daysItemTitle = getDefaultServiceType() == DBProductService.ServiceType.Boarding
                ? R.string.booking_number_of_days : R.string.product_quantity;

        mDaysItem.setFragmentManager(fragmentManager);
        // Starts at one day, and the validator accepts 1 to getAppointmentMaxDuration(), which is
        // 1 to 100 in this class.
        mDaysItem.setValue(1);
        mDaysItem.setMinValue(1);
        mDaysItem.setTitle(LocalizationManager.getString(daysItemTitle));
        mDaysItem.resetValidators();
        mDaysItem.addValidator(new NumberValidator(1.0, getAppointmentMaxDuration()));
    }

    @Nullable
    protected DBProductService getDefaultProductService() {
        // Fetches at most two rows. This is enough to tell "exactly one boarding service" apart
        // from "none" or "several" without loading them all. With two or more services the method
        // returns null and the user has to pick one.
        List<DBProductService> boardingProductServices = new Select()
                .from(DBProductService.class)
                .where("isService = 1")
                .and("serviceTypeId = ?", getDefaultServiceType().getId())
                .limit(2)
                .execute();

        return boardingProductServices != null && boardingProductServices.size() == 1
                ? boardingProductServices.get(0) : null;
    }

    protected void setupResourceView() {
        if (mResourceItem == null) {
            return;
        }

        mResourceItem.resetValidators();
        mResourceItem.addValidator(new NonEmptyObjectValidator());
        // Every pick goes through canSelectResource, which may reject it, show a message or ask
        // for confirmation first.
        mResourceItem.setSelectionValidator(BoardingAppointmentFragment::canSelectResource);
        mResourceItem.setDropDownItemDrawListener((currentView, position) -> {
            List<DBBookingResources.ResourceInfo> infos = mResourceItem.getOptionModels();
            TextView textView = currentView.findViewById(android.R.id.text1);
            // Row 0 of the drop-down has no model behind it, so rows are shifted by one. Row 0, or
            // any row past the list, keeps its default text.
            int modelIndex = position - 1;
            if (textView == null || modelIndex < 0 || modelIndex > infos.size() - 1) {
                return;
            }
            DBBookingResources.ResourceInfo info = infos.get(modelIndex);
            textView.setText(info.getDescription());
        });

        invalidateResourceView();
    }

    /**
     * Accepts any value that is not a ResourceInfo, such as an empty choice, and any selectable
     * info. An info without access is rejected, with a toast if it has an error message. An info
     * that has access but is not selectable is also rejected for now, but a confirmation dialog
     * opens whose OK callback sets that info on the item directly.
     */
    static boolean canSelectResource(Object value, OptionFormItem item) {
        if (!(value instanceof DBBookingResources.ResourceInfo)) {
            return true;
        }

        DBBookingResources.ResourceInfo info = (DBBookingResources.ResourceInfo)value;
        if (info.isSelectable()) {
            return true;
        }

        if (!info.hasAccess()) {
            String errorMessage = info.getErrorMessage();
            if (!TextUtils.isEmpty(errorMessage)) {
                ICAlertDialog.toastMessage(errorMessage);
            }
            return false;
        }

        ICAlertDialog.confirm(
                LocalizationManager.getString(R.string.boarding_resource_confirmation_title),
                info.getConfirmationMessage(),
                R.string.app_general_cancel,
                R.string.app_general_ok,
                null,
                (di, which) -> item.setValue(info));

        return false;
    }

    protected void invalidateResourceView() {
        invalidateResourceView(false);
    }

    /**
     * Rebuilds the resource options for the current booking, customer, service, start and end. It
     * then matches the old choice by server id. With updateResource true, the match is kept only
     * if it is still selectable, and otherwise the value is cleared. With false, a missing match
     * falls back to the first selectable option, and when there are no options at all the current
     * value is left as it is.
     */
    protected void invalidateResourceView(boolean updateResource) {
        if (mResourceItem == null) {
            return;
        }
        DBBookingResources.ResourceInfo currentResourceInfo = mResourceItem.getValue() instanceof DBBookingResources.ResourceInfo
                ? (DBBookingResources.ResourceInfo)mResourceItem.getValue()
                : null;

        DBBookingResources currentResource = currentResourceInfo != null ? currentResourceInfo.resource : null;
        // When nothing is selected this is null, and Objects.equals then matches the first option
        // whose resource serverId is also null.
        Integer currentServerId = currentResource != null ? currentResource.serverId : null;

        List<DBBookingResources.ResourceInfo> infos = DBBookingResources.getResourceInfos(
                getBooking(),
                getCustomer(),
                mServiceItem.getValue(),
                getAdjustedStartDate(),
                getAdjustedEndDate());

        mResourceItem.setOptionsModels(infos);

        DBBookingResources.ResourceInfo info = ListHelper.firstOrDefault(infos, i -> Objects.equals(i.resource.serverId, currentServerId));

        if (updateResource) {
            boolean isValid = info != null && info.isSelectable();
            mResourceItem.setValue(isValid ? info : null);
        } else {
            if (info == null && !infos.isEmpty()) {
                info = ListHelper.firstOrDefault(infos, DBBookingResources.ResourceInfo::isSelectable);
            }
            if (info != null) {
                mResourceItem.setValue(info);
            }
        }
    }

    @Override
    protected void invalidateView() {
        if (view == null) {
            return;
        }
        invalidateCustomerInfo();
        mCustomerPickerItem.invalidate();

        mServiceItem.setNewEmployeeServicePrice(mAppointmentPrice);
        mServiceItem.invalidate();

        // The resource item is refreshed before its visibility is set. It is hidden whenever the
        // latest option list is empty.
        mResourceItem.invalidate();

        // Both time pickers step in 5-minute increments. The end date picker shows no hours,
        // because the end time comes from mEndTimeItem.
        mTimeItem.setMinutesInterval(5);
        mEndTimeItem.setMinutesInterval(5);
        mEndDateItem.setShowHours(false);

        mBookMoreButton.setVisibility(shouldShowBookMore() ? View.VISIBLE : View.GONE);
        mResourceItem.setHidden(mResourceItem.getOptionModels().isEmpty());

        for (ServicePickerItem addonItem : getAddOnPickerItems()) {
            addonItem.invalidate();
        }
    }

    @Override
    public DBProductService.ServiceType getDefaultServiceType() {
        return DBProductService.ServiceType.Boarding;
    }

    /**
     * Returns an empty list and writes nothing when there is no current company. Otherwise it
     * returns the booking, note, note-map, walk-in, schedule and deleted-part entities that
     * formToBooking and the steps below changed.
     */
    @Override
    public List<SyncableEntity> formToModel() {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return Collections.emptyList();
        }

        DBBooking booking = getBooking();
        Date bookingDate = getDateAndTime();
        List<SyncableEntity> modifiedModels = new ArrayList<>(formToBooking(booking, bookingDate));
        updateOrCreateAddOnsFor(booking, getAddOnPickerItems());

        // Schedules carried over from the customer's previous boarding are moved onto this
        // booking, and their start is set to this booking's start.
        List<DBBookingSchedule> reusedSchedules = getReusedSchedules();
        for (DBBookingSchedule schedule : reusedSchedules) {
            schedule.setBooking(booking);
            // update dates to new booking
            schedule.setStartDate(new java.sql.Date(bookingDate.getTime()));
        }
        modifiedModels.addAll(reusedSchedules);

        // Only unsaved bookings get the default schedules: one active Cleaning schedule for each
        // TimeType that supports Cleaning. Editing a saved booking therefore adds no further
        // cleaning schedules.
        if (!booking.isSaved()) {
            for (DBBookingSchedule.TimeType timeType : DBBookingSchedule.TimeType.values()) {
                if (timeType.isSupported(DBBookingLog.Type.Cleaning)) {
                    DBBookingSchedule schedule = new DBBookingSchedule(DBBookingLog.Type.Cleaning, booking);
                    schedule.setTimeType(timeType);
                    schedule.setActive(true);

                    modifiedModels.add(schedule);
                }
            }
        }

        // The broadcast goes out each time this method gets past the company check, and it carries
        // the booking's mobileId.
        Intent intent = new Intent("NEW_APPOINTMENT_CREATED");
        intent.putExtra("APPOINTMENT_MID", booking.mobileId);
        BroadcastManager.sendBroadcast(intent);

        return modifiedModels;
    }

    @Override
    protected List<SyncableEntity> formToBooking(DBBooking booking, Date bookingDate) {
        List<SyncableEntity> modifiedModels = new ArrayList<>();

        DBCustomer customer = mCustomerPickerItem.getValue();
        DBProductService selectedService = mServiceItem.getValue();
        DBEmployee selectedEmployee = getSelectedServiceProvider();
        DBBookingResources selectedResource = getSelectedResource();
        Date endDate = getAdjustedEndDate();

        DBCustomerNote customerNote = processNote(booking, modifiedModels);
        processAdditionalNotes(booking, modifiedModels);

        // An existing recurring id is kept, so editing does not split a series; a new booking gets
        // a fresh UUID.
        booking.reccuringId = booking.reccuringId != null ? booking.reccuringId : UUID.randomUUID().toString();
        booking.shouldChargeDeposit = mChargeDepositSwitchItem.getValue();
        // The status read in modelToForm is written back unchanged. Only a booking with no earlier
        // status starts as NotCheckedIn.
        booking.statusId = mOriginalStatusId == null ? DBBooking.BookingStatus.NotCheckedIn.getId() : mOriginalStatusId;
        // Both bounds are built from milliseconds, so the time of day chosen in the pickers is
        // kept in the stored interval.
        booking.setTimeInterval(new java.sql.Date(bookingDate.getTime()), new java.sql.Date(endDate.getTime()));
        booking.setProductService(selectedService);
        booking.price = mAppointmentPrice;
        booking.setEmployee(selectedEmployee);
        booking.setCustomer(customer);
        booking.setResource(selectedResource);
        booking.setCustomerNote(customerNote);
        booking.markAsUpdated();
        booking.removeFromCache();

        DBWalkInCustomer walkInCustomer = DBWalkInCustomer.findWithAppointment(booking);
        if (walkInCustomer != null) {
            // A failure to assign the customer is only logged, so the walk-in entry is still
            // relinked to the booking and saved.
            try {
                walkInCustomer.setCustomer(customer);
            }
            catch (Exception e) {
                LogManager.log(e);
            }
            walkInCustomer.setAppointment(booking);
            walkInCustomer.markAsUpdated();
            modifiedModels.add(walkInCustomer);
        }

        modifiedModels.add(booking);

        // When the booking has a last part, this booking is flagged as the last part and the old
        // part is marked deleted and returned for saving.
        DBBooking lastPart = booking.getLastPart();
        if (lastPart != null) {
            booking.isLastPart = true;
            lastPart.isDeleted = true;
            lastPart.markAsDeleted();

            modifiedModels.add(lastPart);
        }

        return modifiedModels;
    }

    /**
     * For each note-supported log type that has a form field, the prepared note is returned. Its
     * booking link is removed if the note is deleted and set otherwise, and any resulting map
     * entity is returned as well.
     */
    private void processAdditionalNotes(DBBooking booking, List<SyncableEntity> modifiedModels) {
        if (booking == null) {
            return;
        }

        for (DBBookingLog.Type logType : DBBookingLog.Type.getNotesSupported()) {
            DBCustomerNote note = getAdditionalNote(logType, booking);
            if (note == null) {
                continue;
            }

            modifiedModels.add(note);

            DBBookingCustomerNoteMap map = note.isDeleted ? booking.removeNote(note) : booking.setNote(note);
            if (map != null) {
                modifiedModels.add(map);
            }
        }
    }

    @Override
    protected void modelToForm() {
        DBBooking booking = getBooking();
        DBCompany company = DBCompany.currentCompany();
        if (booking == null || company == null) {
            return;
        }

        mDateItem.setValue(booking.getStartDate());
        mTimeItem.setValue(booking.getStartDate());

        mEndDateItem.setValue(booking.getEndDate());
        mEndTimeItem.setValue(booking.getEndDate());

        // The day count is set from the stored service quantity. It is not recomputed from the two
        // dates at this point.
        mDaysItem.setValue(booking.getServiceQuantity());

        // Stored so that formToBooking can write the same status back instead of resetting it.
        mOriginalStatusId = booking.statusId == null ? null : booking.getStatus().getId();

        // A booking without an employee is shown with the current user as its provider.
        DBEmployee serviceProvider = booking.getEmployee() != null ? booking.getEmployee() : DBEmployee.getCurrentUser();
        setServiceProvider(serviceProvider);

        DBProductService service = booking.getProductService();
        // A new booking gets the only boarding service when exactly one exists; otherwise the
        // service stays empty.
        if (service == null) {
            service = getDefaultProductService();
        }

        invalidateNotesViews();

        DBCustomer customer = booking.getCustomer();
        mCustomerPickerItem.setValue(customer);
        mAppointmentPrice = booking.price;
        mChargeDepositSwitchItem.setValue(Boolean.TRUE.equals(booking.shouldChargeDeposit));
        mServiceItem.setValue(service);
        invalidateAddons();
        calculateAndSetTotalPriceAndDuration();
        setResourceToForm(booking);

        // Filling the form above is not a user edit, so the form is marked clean afterwards.
        getForm().setDirty(false);
    }

    /**
     * Rebuilds the options, then selects the booking's own resource by server id. With no resource
     * it selects the first selectable option. Unlike invalidateResourceView, a missing match sets
     * the value to null.
     */
    protected void setResourceToForm(DBBooking booking) {
        setupResourceView();

        List<DBBookingResources.ResourceInfo> infoList = mResourceItem.getOptionModels();
        DBBookingResources bookingResource = booking.getResource();

        DBBookingResources.ResourceInfo selectedInfo = bookingResource != null
                ? ListHelper.firstOrDefault(infoList, i -> Objects.equals(i.resource.serverId, bookingResource.serverId))
                : ListHelper.firstOrDefault(infoList, DBBookingResources.ResourceInfo::isSelectable);

        mResourceItem.setValue(selectedInfo);
    }

    private void invalidateNotesViews() {
        DBBooking booking = getBooking();
        if (booking == null) {
            return;
        }

        DBCustomerNote customerNote = booking.getCustomerNote();
        String reusedCustomerNote = getReusedCustomerNote(); //reused from previous booking
        String noteValue = customerNote != null ? customerNote.note : null;
        // A note carried over from the previous booking takes precedence over the note stored on
        // this booking.
        noteValue = reusedCustomerNote != null ? reusedCustomerNote : noteValue;
        mNotesItem.setValue(noteValue);

        for (DBBookingLog.Type logType : DBBookingLog.Type.getNotesSupported()) {
            setupNoteView(booking, logType);
        }
    }

    /**
     * Fills the feeding or medical field from the booking's note for that log type, or from a
     * reused note when one is set. Log types without a field are skipped.
     */
    private void setupNoteView(DBBooking booking, DBBookingLog.Type logType) {
        DBCustomerNote note = booking.getNote(logType);
        String noteValue = note != null ? note.note : null;

        String reusedNote = getReusedNote(logType);
        noteValue = reusedNote != null ? reusedNote : noteValue;

        TextInputFormItem notesItem;
        switch (logType) {
            case Feeding:
                notesItem = mFeedingNotesItem;
                break;
            case Medical:
                notesItem = mMedicalNotesItem;
                break;
            default:
                notesItem = null;
                break;
        }
        if (notesItem == null) {
            return;
        }

        notesItem.setHint(logType.getNotesTitle());
        notesItem.setValue(noteValue);
    }

    @Override
    protected boolean checkIfAppointmentIsValid(DBBooking booking, Date bookingDate) throws Exception {
        boolean bookingIsValid = true;
        ArrayList<String> messages = new ArrayList<>();

        if (booking.mobileId == null) {
            throw new Exception("Cannot check the appointment: booking mobileId is null");
        }

        DBBooking.Type bookingType = booking.getType();
        Long mobileId = booking.mobileId;
        DBCustomer customer = mCustomerPickerItem.getValue();

        Date endDate = getSelectedEndDate();

        // Flags the booking only when both ends are in the past. For example, a start yesterday
        // and an end tomorrow passes.
        if (bookingDate.getTime() < DateUtil.timeInMillis() && endDate.getTime() < DateUtil.timeInMillis()) {
            messages.add(LocalizationManager.getString(R.string.booking_appointment_creation_warning_past_time));
            bookingIsValid = false;
        }

        From appts_for_selected_customer_query = DBBooking.customerOverlappingSelection(customer, bookingType, bookingDate, endDate);
        // The booking under edit is excluded by its mobileId, so it does not count as overlapping
        // with itself.
        appts_for_selected_customer_query.and("DBBooking.mobileId != ?", mobileId);

        if (appts_for_selected_customer_query.count() > 0) {
            bookingIsValid = false;
            messages.add(LocalizationManager.getString(R.string.booking_appointment_creation_warning_customer_has_appointments));
        }

        if (!bookingIsValid) {
            throw BookingValidationException.createFormattedException(
                    LocalizationManager.getString(R.string.boarding_appointment_creation_warning_header),
                    messages,
                    true);
        }

        return true;
    }

    @Nullable
    protected DBBookingResources getSelectedResource() {
        return mResourceItem.getValue() instanceof DBBookingResources.ResourceInfo
                ? ((DBBookingResources.ResourceInfo)mResourceItem.getValue()).resource
                : null;
    }

    /**
     * Changing the start moves the end so the day count is kept. Changing the day count moves the
     * end and reprices. Changing the end recomputes the day count, first moving the start back if
     * it is no longer before the end, and reprices. Any of these changes then recounts holidays
     * and revalidates the chosen resource.
     */
    @Override
    public void onFormItemValueChanged(FormItem item, Object newValue) {
        super.onFormItemValueChanged(item, newValue);

        if (item == mDateItem || item == mTimeItem) {
            invalidateEndDateItem();
        }

        if (item == mDaysItem) {
            invalidateEndDateItem();
            calculateAndSetTotalPriceAndDuration();
        }

        if (item == mEndDateItem || item == mEndTimeItem) {
            invalidateStartDate();
            invalidateDaysItem();
            calculateAndSetTotalPriceAndDuration();
        }

        if (item == mDateItem || item == mDaysItem || item == mTimeItem || item == mEndDateItem || item == mEndTimeItem) {
            invalidateHolidays();
            invalidateResourceView(true);
        }
    }

    /**
     * A pending customer-for-reuse is consumed and the lookup is skipped. Otherwise the customer's
     * previous boarding is offered for reuse. When there is none, or the dialog returns no
     * settings, the reused schedules are cleared.
     */
    @Override
    protected void checkPreviousAppointmentForReuseIfPossible(DBCustomer customer) {
        if (hasCustomerForReuse()) {
            setCustomerForReuse(null);
            return;
        }

        DBBooking booking = DBBooking.getPreviousBoardingForCustomer(customer, getDefaultServiceType());
        if (booking == null) {
            setSchedulesForReuse(Collections.emptyList());
            return;
        }

        BookingInfoHelper.showBoardingReuseDetailsDialog(getChildFragmentManager(), booking, settings -> {
            DBBooking currentBooking = getBooking();
            if (settings == null || currentBooking == null) {
                setSchedulesForReuse(Collections.emptyList());
                return;
            }

            settings.setBooking(booking);

            setCustomerNoteForReuse(settings.getCustomerNote());
            setNotesForReuse(settings.getScheduleNotes());

            setSchedulesForReuse(settings.getSchedules());
            // The dialog callback may not run on the main thread, so the note fields are refreshed
            // through the UI thread.
            ThreadsHelper.runOnUiThread(this::invalidateNotesViews);
        });
    }

    @Override
    protected void onFormServiceChanged(DBProductService newService, DBEmployeeService employeeService) {
        // The service price becomes the daily rate, and a missing service or price gives 0.0.
        // Resources and day count are refreshed before the price is recalculated.
        mAppointmentPrice = newService != null && newService.price != null ? newService.price.doubleValue() : 0.0;
        invalidateResourceView(true);
        invalidateDaysItem();
        invalidateHolidays();
        calculateAndSetTotalPriceAndDuration();
        invalidateView();
        createAppointmentPreview();
    }

    @Nullable
    @Override
    protected AlertCriteria buildAlertCriteria() {
        // No alert criteria can be built until an end date and time are both set.
        Date endDate = getSelectedEndDate();
        if (endDate == null) {
            return null;
        }

        return new AlertCriteria()
                .enableBoardingMode()
                .includeExpiredDate(endDate)
                .forCurrentLocationOnly(BookingSettings.forCurrentLocationOnly());
    }

    /**
     * Acts only when the start is not before the end. It then moves the start to the end's
     * calendar day minus the day count, keeping the start's time of day. For example, start 10 Mar
     * 09:00, end changed to 8 Mar 17:00 and 3 days give a new start of 5 Mar 09:00.
     */
    private void invalidateStartDate() {
        Date startDate = getAdjustedStartDate();
        Date endDate = getAdjustedEndDate();
        if (startDate == null || endDate == null) {
            return;
        }

        if (startDate.before(endDate)) {
            return;
        }

        Number daysNumber = mDaysItem.getValue();

        Calendar startCalendar = DateUtil.getCalendar(startDate);
        Calendar endCalendar = DateUtil.getCalendar(endDate);

        int year = endCalendar.get(Calendar.YEAR);
        int day = endCalendar.get(Calendar.DAY_OF_YEAR);

        startCalendar.set(Calendar.YEAR, year);
        startCalendar.set(Calendar.DAY_OF_YEAR, day);
        startDate = DateUtil.addDaysToDate(startCalendar.getTime(), -daysNumber.intValue());

        mDateItem.invalidateValue(startDate);
        mTimeItem.invalidateValue(startDate);
    }

    /**
     * The new end is start plus the day count, keeping the hour and minute of the current end. For
     * example, start 10 Mar 14:00, 3 days and an end time of 11:00 give 13 Mar 11:00. With no end
     * set yet, the end takes the start's time of day.
     */
    protected void invalidateEndDateItem() {
        Number daysNumber = mDaysItem.getValue();
        Date startDate = getAdjustedStartDate();
        if (daysNumber == null || startDate == null) {
            return;
        }

        Date endDate = DateUtil.addDaysToDate(startDate, daysNumber.intValue());

        Date selectedEndDate = getAdjustedEndDate();
        if (selectedEndDate != null) {
            Calendar selectedEnd = DateUtil.getCalendar(selectedEndDate);
            Calendar newEndCalendar = DateUtil.getCalendar(endDate);

            int hour = selectedEnd.get(Calendar.HOUR_OF_DAY);
            int minute = selectedEnd.get(Calendar.MINUTE);

            newEndCalendar.set(Calendar.HOUR_OF_DAY, hour);
            newEndCalendar.set(Calendar.MINUTE, minute);

            endDate = newEndCalendar.getTime();
        }

        mEndDateItem.invalidateValue(endDate);
        mEndTimeItem.invalidateValue(endDate);
    }

    protected void invalidateDaysItem() {
        Date startDate = getAdjustedStartDate();
        Date endDate = getAdjustedEndDate();

        if (endDate != null && startDate != null) {
            // Full days between start and end, as counted by DateUtil.getFullDays and cast to int.
            int duration = (int) DateUtil.getFullDays(startDate, endDate);
            mDaysItem.invalidateValue(duration);
        }
    }

    protected void invalidateHolidays() {
        Date startDate = getAdjustedStartDate();
        Date endDate = getAdjustedEndDate();
        int count = DBCompanyHoliday.countHolidays(startDate, endDate);
        // With no holidays in the range the hint is cleared; otherwise a warning-coloured hint
        // shows the count.
        if (count == 0) {
            mDaysItem.setHint(null);
            return;
        }

        String hint = LocalizationManager.getString(R.string.holiday_in_date_range, count);
        mDaysItem.setHint(hint, com.velmeren.isskit.R.color.ic_theme_default_warning_color);
    }

    @Override
    protected Date getDateAndTime() {
        Date adjustedDate = getAdjustedStartDate();
        // Falls back to the current time when the start date or time is missing.
        return adjustedDate == null
                ? DateUtil.now()
                : DateUtil.getCalendar(adjustedDate).getTime();
    }

    @Override
    public Date getSelectedStartDate() {
        // Null until onCreateView has bound the pickers.
        if (mDateItem == null || mTimeItem == null) {
            return null;
        }

        return getDateAndTime();
    }

    @Nullable
    protected Date getAdjustedStartDate() {
        return getAdjustedDateTime(mDateItem.getValue(), mTimeItem.getValue());
    }

    @Nullable
    protected Date getAdjustedEndDate() {
        return getAdjustedDateTime(mEndDateItem.getValue(), mEndTimeItem.getValue());
    }

    /**
     * Merges the date from one picker with the time from the other through DateUtil.setSameTime.
     * It returns null if either value is missing.
     */
    @Nullable
    protected Date getAdjustedDateTime(Date dateFormValue, Date timeFormValue) {
        if (dateFormValue == null || timeFormValue == null) {
            return null;
        }
        return DateUtil.setSameTime(dateFormValue, timeFormValue);
    }

    @Override
    public void updateBookingData(DBEmployee newEmployee, Date newDate) {
        super.updateBookingData(newEmployee, newDate);
        // Only the start date picker takes the new date here; the time picker keeps its value.
        mDateItem.setValue(newDate);
        setServiceProvider(newEmployee);
    }

    /**
     * Caps the day-count validator; subclasses can override it.
     */
    protected int getAppointmentMaxDuration() {
        return BOARDING_APPOINTMENT_MAX_DAYS;
    }

    @Override
    protected Date getSelectedEndDate() {
        return getAdjustedEndDate();
    }

    /**
     * Returns null for log types with no form field or no matching note type. Otherwise it passes
     * the booking's existing note and the field text to prepareNote.
     */
    private DBCustomerNote getAdditionalNote(DBBookingLog.Type logType, DBBooking booking) {
        TextInputFormItem notesItem;
        switch (logType) {
            case Feeding:
                notesItem = mFeedingNotesItem;
                break;
            case Medical:
                notesItem = mMedicalNotesItem;
                break;
            default:
                notesItem = null;
                break;
        }
        if (notesItem == null) {
            return null;
        }

        DBCustomerNoteType noteType = DBCustomerNoteType.getByLogType(logType);
        if (noteType == null) {
            return null;
        }

        return prepareNote(noteType, booking.getNote(logType), notesItem.getValue());
    }

    @Override
    protected void refillServiceTimeItems(DBEmployeeService employeeService) {
    }

    @Override
    protected void setServiceProvider(DBEmployee employee) {
        mServiceProviderItem.setValue(new ScheduleEmployee(employee, true));
    }

    /**
     * The price is the daily rate times the day count, plus the price of each chosen add-on. For
     * example, 40.0 × 3 days plus a 15.0 add-on gives 135.0.
     */
    @Override
    protected double updatePriceAndDuration() {
        // calcTotalDuration returns 0 when no service is chosen, so the total duration becomes 0
        // and the rate part of the price is 0.
        mTotalDuration = calcTotalDuration();
        double price = (mAppointmentPrice == null ? 0.0 : mAppointmentPrice) * mTotalDuration;

        for (AddOnPickerItem addonItem : getAddOnPickerItems()) {
            // Each add-on is refreshed before its price is read; empty add-on pickers add nothing.
            addonItem.invalidate();
            if (addonItem.getValue() == null) {
                continue;
            }
            Double addonPrice = addonItem.getAddonPrice();
            price += addonPrice == null ? 0.0 : addonPrice;
        }

        return price;
    }

    private int calcTotalDuration() {
        mTotalDuration = mDaysItem.getValue().intValue();

        DBProductService service = mServiceItem.getValue();
        if (service == null) {
            return 0;
        }

        return mDaysItem.getValue().intValue();
    }

    @Override
    public void setCustomer(DBCustomer customer) {
        super.setCustomer(customer);
        invalidateResourceView(true);
    }

    @Override
    public boolean validateEmployeeService() {
        return true;
    }
}
