/*
 * Edits a booking as a waitlist entry: a start date, an end date, a provider, a service, a
 * resource, a customer, a note and an employee-preference flag. onCreateView inflates the form
 * once and keeps it, fills the option lists in setup, and loads the booking through modelToForm.
 * Employee or customer data-change broadcasts run setup again. Value changes keep the service
 * list, the default resource and the price override in step. After validateItemValues passes,
 * formToModel writes everything back and returns the note and booking entities to save.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.ServicePickerItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WaitlistFragment extends BaseNewBookingFragment implements ServicePickerItem.ShowNumpadListener {
    /**
     * Cached root view; later onCreateView calls return it, so the form items keep their state.
     */
    private View view;
    private DateFormItem mStartDateItem;
    private OptionFormItem mServiceProviderItem;
    private CustomerPickerItem mCustomerPickerItem;
    private TextInputFormItem mNotesItem;
    private ServicePickerItem mServiceItem;
    private DateFormItem mEndDateItem;
    private SwitchFormItem mEmployeePreferenceSwitchItem;
    private OptionFormItem mResourceItem;
    /**
     * Price override, set when a service is chosen or entered on the numpad; when it is null,
     * formToModel falls back to the service prices.
     */
    private Double mAppointmentPrice;

    /**
     * Rebuilds only the option lists. Values already in the form are not reloaded.
     */
    private BroadcastReceiver mModelsDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setup();
        }
    };

    @Override
    protected void observeBroadcasts(boolean shouldObserve) {
        super.observeBroadcasts(shouldObserve);

        BroadcastManager.observeBroadcasts(shouldObserve, mModelsDataDidChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBEmployee.class),
                SyncableEntity.getDataDidChangeEventName(DBCustomer.class));
    }

    @Override
    public Date getSelectedStartDate() {
        // Returns null until the view has been created.
        return mStartDateItem == null ? null : mStartDateItem.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) return view;

        view = inflater.inflate(R.layout.fragment_waitlist, container, false);
        setForm((Form) view.findViewById(R.id.form));
        this.mStartDateItem = (DateFormItem) view.findViewById(R.id.start_date_item);
        this.mServiceProviderItem = (OptionFormItem) view.findViewById(R.id.service_provider_item);
        this.mServiceItem = (ServicePickerItem) view.findViewById(R.id.service_item);
        this.mResourceItem = (OptionFormItem) view.findViewById(R.id.resource_item);
        this.mNotesItem = (TextInputFormItem) view.findViewById(R.id.notes_form_item);
        this.mCustomerPickerItem = (CustomerPickerItem) view.findViewById(R.id.customer_picker_item);
        this.mEndDateItem = (DateFormItem) view.findViewById(R.id.end_date_item);
        this.mEmployeePreferenceSwitchItem = (SwitchFormItem) view.findViewById(R.id.employee_preference_switch_item);

        // Only the provider, service and customer must be non-empty; formToModel relies on the
        // provider being set.
        mServiceProviderItem.addValidator(new NonEmptyObjectValidator());
        mServiceItem.addValidator(new NonEmptyObjectValidator());
        mServiceItem.setNavigationFragment(getNavigationFragment());
        mCustomerPickerItem.addValidator(new NonEmptyObjectValidator());
        mCustomerPickerItem.setNavigationFragment(getNavigationFragment());
        mServiceItem.setShowNumpadListener(this);

        // setup fills the option lists before modelToForm assigns values to them.
        setup();
        modelToForm();

        return view;
    }

    private void setup() {
        setupFragmentManagerForItems(mEndDateItem);

        // Only employees returned by getSalesPersonsWithServices can be picked as providers.
        mServiceProviderItem.setOptionsModels(DBEmployee.getSalesPersonsWithServices());
        mResourceItem.setOptionsModels(DBBookingResources.getResources(DBBooking.Type.Appointment));
        mServiceItem.setFragmentManager(getChildFragmentManager());
    }

    @Override
    public boolean validateItemValues() {
        // The start/end check runs only after the base validation passes. It compares the start
        // with the end stretched to the end of its day, as formToModel saves it.
        if (!super.validateItemValues()) {
            return false;
        }

        Date startDate = mStartDateItem.getValue();
        Date endDate = mEndDateItem.getValue();

        long startDateMillis = startDate.getTime();
        long endDateMillis = DateUtil.endOfDay(endDate).getTime();

        // For example, a start of 10:00 on day D with an end date of day D passes, because the end
        // counts as the last moment of D.
        if (startDateMillis > endDateMillis) {
            onError(R.string.booking_start_time_greater_than_end_time);
            return false;
        }

        return true;
    }

    @Override
    public List<SyncableEntity> formToModel() {
        List<SyncableEntity> result = new ArrayList<>();

        DBBooking booking = getBooking();

        Date startDate = mStartDateItem.getValue();
        Date endDate = DateUtil.endOfDay(mEndDateItem.getValue());
        DBProductService service = mServiceItem.getValue();
        DBEmployee employee = (DBEmployee) mServiceProviderItem.getValue();
        DBEmployeeService employeeService = DBEmployeeService.findBy(service, employee);
        DBBookingResources resource = (DBBookingResources) mResourceItem.getValue();
        DBCustomer customer = mCustomerPickerItem.getValue();
        String noteText = mNotesItem.getValue();
        DBCustomerNote customerNote = booking.getCustomerNote();

        // A non-empty note is created if missing and marked not deleted. Its author is set to the
        // chosen provider only when the text differs from the stored text.
        if (!TextUtils.isEmpty(noteText)) {
            if (customerNote == null) {
                customerNote = new DBCustomerNote();
            }

            if (!noteText.equals(customerNote.note)) {
                customerNote.employeeId = employee.serverId;
            }

            customerNote.isDeleted = false;
            customerNote.markAsUpdated();
        }

        // An existing note is still written back and returned when the text is cleared; it then
        // holds the empty text.
        if (customerNote != null) {
            customerNote.note = noteText;
            customerNote.setType(getBookingNoteType());
            customerNote.setCustomer(customer);
            customerNote.markAsUpdated();
            result.add(customerNote);
        }

        // Price priority is override, then the employee-service price, then the service price,
        // then 0. For example, a service at 50 with no employee-service pair and no override gives
        // 50; a pair at 40 gives 40; a numpad entry of 35 gives 35.
        double servicePrice = service != null && service.price != null ? service.price.doubleValue() : 0d;
        double employeeServicePrice = employeeService != null ? employeeService.price : servicePrice;

        // java.sql.Date is built from the full millisecond value, so the time of day is kept.
        booking.setTimeInterval(new java.sql.Date(startDate.getTime()), new java.sql.Date(endDate.getTime()));
        booking.setProductService(service);
        booking.price = mAppointmentPrice != null ? mAppointmentPrice : employeeServicePrice;
        booking.setEmployee(employee);
        booking.setCustomer(customer);
        booking.setResource(resource);
        booking.statusId = DBBooking.BookingStatus.Waitlist.getId();
        booking.employeePreference = mEmployeePreferenceSwitchItem.getValue();
        booking.setCustomerNote(customerNote);
        booking.markAsUpdated();
        result.add(booking);

        return result;
    }

    @Override
    protected void modelToForm() {
        DBBooking booking = getBooking();
        DBCompany currentCompany = DBCompany.currentCompany();

        // Nothing is loaded without both a booking and a current company.
        if (booking == null || currentCompany == null) return;

        setCustomer(booking.getCustomer());

        DBCustomerNote customerNote = booking.getCustomerNote();

        // With no stored end, the end defaults to 7 days after the start.
        Date endDate = booking.endDate != null ? booking.endDate : DateUtil.addDaysToDate(booking.startDate, 7);

        mStartDateItem.setValue(booking.startDate);
        mEndDateItem.setValue(endDate);

        mServiceProviderItem.setValue(booking.getEmployee());
        DBEmployeeService employeeService = booking.getEmployeeService();
        if (employeeService != null) {
            mServiceItem.setValue(employeeService.getProductService());
        }
        mResourceItem.setValue(booking.getResource());

        mCustomerPickerItem.setValue(getCustomer());
        mNotesItem.setValue(customerNote != null ? customerNote.note : null);

        // New bookings take the company's default preference; saved ones use their stored flag,
        // with null read as false.
        if (!booking.isSaved()) {
            mEmployeePreferenceSwitchItem.setValue(currentCompany.requestedServiceProviderDefaultValue);
        } else {
            mEmployeePreferenceSwitchItem.setValue(booking.employeePreference != null && booking.employeePreference);
        }

        // Marks the freshly loaded values as unchanged.
        getForm().setDirty(false);
    }

    @Override
    public void updateBookingData(DBEmployee employee, Date time) {
        super.updateBookingData(employee, time);

        // Sets the start and provider after the base class handles the update.
        mStartDateItem.setValue(time);
        mServiceProviderItem.setValue(employee);
    }

    /**
     * Limits the service picker to the chosen provider's services; with no provider, the picker is
     * left as it was.
     */
    private void reloadServicesItem() {
        DBEmployee employee = (DBEmployee) mServiceProviderItem.getValue();

        if (employee == null) return;

        mServiceItem.setEmployee(employee);
    }

    @Override
    public void onResume() {
        super.onResume();

        mCustomerPickerItem.invalidate();
        mServiceItem.invalidate();
    }

    @Override
    public void onFormItemValueChanged(FormItem sender, Object newValue) {
        if (sender == mCustomerPickerItem) {
            DBCustomer selectedCustomer = (DBCustomer) newValue;

            // An archived customer is refused: a toast is shown and the picker goes back to the
            // fragment's current customer.
            if (selectedCustomer != null && selectedCustomer.isArchived) {
                ICAlertDialog.toastError(LocalizationManager.getString(R.string.customer_marked_as, getInactiveFieldLabel()));
                mCustomerPickerItem.setValue(getCustomer(), false, true, false);
            } else {
                setCustomer(mCustomerPickerItem.getValue());
            }
        }

        if (sender == mServiceProviderItem) {
            // Changing the provider reloads its services and clears the chosen service, since it
            // may not belong to the new provider.
            reloadServicesItem();
            mServiceItem.setValue(null);
        }

        if (sender == mServiceItem && mServiceItem != null) {
            DBProductService newService = mServiceItem.getValue();
            DBEmployeeService newEmployeeService = DBEmployeeService.findBy(newService, (DBEmployee) mServiceProviderItem.getValue());

            // The service's own resource is applied only when no resource has been chosen yet.
            if (newService != null && mResourceItem.getValue() == null) {
                mResourceItem.setValue(newService.getResource());
            }

            LogManager.log("%s Service is changed: %s", this, newService);

            // Each service change recomputes the override, which replaces any price entered
            // earlier on the numpad.
            mAppointmentPrice = getAppointmentPrice(newService, newEmployeeService);

            mServiceItem.setNewEmployeeServicePrice(mAppointmentPrice);
            mServiceItem.invalidate();
        }
    }

    @Override
    public void showNumpad() {
        DBProductService selectedProductService = mServiceItem.getValue();

        // Without a selected service there is nothing to reprice, so no numpad opens.
        if (selectedProductService == null) return;

        String message = String.format(LocalizationManager.getString(R.string.new_price_for), selectedProductService.name);

        showNumpad(mServiceItem.getValueTextView(), message, value -> {
            // The entered value becomes the override that formToModel saves as the booking price.
            mAppointmentPrice = value.doubleValue();
            mServiceItem.setNewEmployeeServicePrice(mAppointmentPrice);
            mServiceItem.invalidate();
        });
    }
}
