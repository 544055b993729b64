/*
 * Resets locally cached sync data so that chosen areas can be downloaded again. Each scenario
 * builder resets the stored table version of the entity classes it covers, then builds an
 * ICSyncScenario of get tasks for those entities. resetData hands a built scenario to a new
 * manager, which reports success or failure to one callback. The combined builders call the
 * single-area builders and append their tasks, so each version reset happens once the outer
 * builder runs, before any task executes.
 */
package com.velmeren.Syncronization.Managers;

import com.velmeren.DB.Models.DBAccessPermissionRulesMaps;
import com.velmeren.DB.Models.DBAdvertisements;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingAddon;
import com.velmeren.DB.Models.DBBookingCustomerNoteMap;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCompanyHoliday;
import com.velmeren.DB.Models.DBCompanyHour;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerType;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBDiscountAppliedToCategories;
import com.velmeren.DB.Models.DBDiscountAppliedToProductService;
import com.velmeren.DB.Models.DBDiscountTimeRange;
import com.velmeren.DB.Models.DBEmployeeSchedule;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBGroup;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Specific.AccessPermissionMapsGetTask;
import com.velmeren.Syncronization.Specific.AdvertisementsGetTask;
import com.velmeren.Syncronization.Specific.Boarding.BookingCustomerNoteMapsGetTask;
import com.velmeren.Syncronization.Specific.Boarding.BookingLogsGetTask;
import com.velmeren.Syncronization.Specific.Boarding.BookingSchedulesGetTask;
import com.velmeren.Syncronization.Specific.BookingAddonGetTask;
import com.velmeren.Syncronization.Specific.BookingGetTask;
import com.velmeren.Syncronization.Specific.Customer.CustomersSyncTask;
import com.velmeren.Syncronization.Specific.DiscountsGetTask;
import com.velmeren.Syncronization.Specific.FormCustomizationSettingsGetTask;
import com.velmeren.Syncronization.Specific.LocationsGetTask;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.Map;

/**
 * Sync manager that only adds result reporting: the base class runs the scenario, and the two
 * overridden hooks pass the outcome to a single optional callback.
 */
public class ResetDataSyncManager extends ICSyncManager {
    /**
     * Holds at most one callback. Each resetData call creates its own manager, so callbacks from
     * separate resets stay apart. A null value means the result is not reported.
     */
    private Callback<Void> mCallback;

    public void setCallback(Callback<Void> callback) {
        this.mCallback = callback;
    }

    /**
     * The base handling runs first, so the callback fires only after the manager has done its own
     * finishing work. Because the callback type is Void, success carries null.
     */
    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();

        if (mCallback != null) {
            mCallback.onSuccess(null);
        }
    }

    /**
     * Like onSyncFinished, this runs the base failure handling first and then passes the same
     * exception to the callback unchanged.
     */
    @Override
    protected void onSyncFailed(Exception error) {
        super.onSyncFailed(error);

        if (mCallback != null) {
            mCallback.onError(error);
        }
    }

    private static ResetDataSyncManager getSyncManager(Callback<Void> callback) {
        ResetDataSyncManager syncManager = new ResetDataSyncManager();
        syncManager.setCallback(callback);
        return syncManager;
    }

    /**
     * Table versions were already reset when the scenario was built, before this method is called.
     * This method only wires the callback and queues the scenario on a new manager instance.
     */
    public static void resetData(ICSyncScenario scenario, Callback<Void> callback) {
        ResetDataSyncManager syncManager = ResetDataSyncManager.getSyncManager(callback);
        syncManager.addSyncScenario(scenario);
    }

    /**
     * Resets versions for company, company hours, form field settings, receipt designer settings
     * and access permission maps. It then queues six fetch tasks: locations, hours, holidays, form
     * customization, access permission maps and receipt designer settings.
     */
    public static ICSyncScenario resetAllCompanySettingsScenario() {
        DBTableVersion.resetVersionForEntity(DBCompany.class);
        DBTableVersion.resetVersionForEntity(DBCompanyHour.class);
        DBTableVersion.resetVersionForEntity(DBFormFieldSettings.class);
        DBTableVersion.resetVersionForEntity(DBReceiptDesignerSettings.class);
        DBTableVersion.resetVersionForEntity(DBAccessPermissionRulesMaps.class);

        ICSyncScenario scenario = new ICSyncScenario();
        // The same map instance goes to every task here that takes parameters.
        // AccessPermissionMapsGetTask is built without it.
        Map<String, Object> requestParams = ICSyncScenario.getStandardParams();

        scenario.addTask(new LocationsGetTask(requestParams));
        scenario.addTask(new StandardGetTask("location/hours", requestParams, DBCompanyHour.class));
        scenario.addTask(new StandardGetTask("location/holidays", requestParams, DBCompanyHoliday.class));
        scenario.addTask(new FormCustomizationSettingsGetTask(requestParams));
        scenario.addTask(new AccessPermissionMapsGetTask());
        scenario.addTask(new StandardGetTask("v4/locations/receiptdesigner/settings", requestParams, DBReceiptDesignerSettings.class));

        return scenario;
    }

    /**
     * A narrower form of the company reset: only the company version is reset, and only the
     * locations task is queued.
     */
    public static ICSyncScenario resetCompanySettingsScenario() {
        DBTableVersion.resetVersionForEntity(DBCompany.class);

        ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> requestParams = ICSyncScenario.getStandardParams();
        scenario.addTask(new LocationsGetTask(requestParams));
        return scenario;
    }

    /**
     * Resets the four discount-related versions. The main discount list is queued first, then its
     * time ranges, category mappings and product mappings, each as a standard get against its own
     * endpoint.
     */
    public static ICSyncScenario resetDiscountsScenario() {
        DBTableVersion.resetVersionForEntity(DBDiscount.class);
        DBTableVersion.resetVersionForEntity(DBDiscountTimeRange.class);
        DBTableVersion.resetVersionForEntity(DBDiscountAppliedToCategories.class);
        DBTableVersion.resetVersionForEntity(DBDiscountAppliedToProductService.class);

        ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> requestParams = ICSyncScenario.getStandardParams();

        scenario.addTask(new DiscountsGetTask(requestParams));
        scenario.addTask(new StandardGetTask("pos/discount/timeRanges", requestParams, DBDiscountTimeRange.class));
        scenario.addTask(new StandardGetTask("pos/discount/categories", requestParams, DBDiscountAppliedToCategories.class));
        scenario.addTask(new StandardGetTask("pos/discount/products", requestParams, DBDiscountAppliedToProductService.class));
        return scenario;
    }

    /**
     * Builds a one-task scenario. Unlike most builders here, it needs no standard request
     * parameters.
     */
    public static ICSyncScenario resetAccessPermissionScenario() {
        DBTableVersion.resetVersionForEntity(DBAccessPermissionRulesMaps.class);

        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new AccessPermissionMapsGetTask());
        return scenario;
    }

    /**
     * Resets the advertisements version and queues one AdvertisementsGetTask, which receives its
     * endpoint path and entity class directly.
     */
    public static ICSyncScenario resetCustomerDisplayAdsScenario() {
        DBTableVersion.resetVersionForEntity(DBAdvertisements.class);

        ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> requestParams = ICSyncScenario.getStandardParams();

        scenario.addTask(new AdvertisementsGetTask("v1/location/advertisements", requestParams, DBAdvertisements.class));
        return scenario;
    }

    /**
     * Resets all six booking-related versions. It then queues, in order, bookings, headers,
     * addons, schedules, logs and customer note maps. The last three tasks take no arguments.
     */
    public static ICSyncScenario resetFeatureBookingScenario() {
        DBTableVersion.resetVersionForEntity(DBBooking.class);
        DBTableVersion.resetVersionForEntity(DBBookingHeader.class);
        DBTableVersion.resetVersionForEntity(DBBookingAddon.class);
        DBTableVersion.resetVersionForEntity(DBBookingSchedule.class);
        DBTableVersion.resetVersionForEntity(DBBookingLog.class);
        DBTableVersion.resetVersionForEntity(DBBookingCustomerNoteMap.class);

        ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> requestParams = ICSyncScenario.getStandardParams();

        scenario.addTask(new BookingGetTask("bookings", requestParams, DBBooking.class));
        scenario.addTask(new StandardGetTask("booking/headers", requestParams, DBBookingHeader.class));
        scenario.addTask(new BookingAddonGetTask("bookings/addons", requestParams, DBBookingAddon.class));
        scenario.addTask(new BookingSchedulesGetTask());
        scenario.addTask(new BookingLogsGetTask());
        scenario.addTask(new BookingCustomerNoteMapsGetTask());

        return scenario;
    }

    /**
     * Groups and customer types are queued before the customer sync. CustomersSyncTask gets a
     * separate map from a second getStandardParams call instead of the shared requestParams.
     */
    public static ICSyncScenario resetCustomersScenario() {
        DBTableVersion.resetVersionForEntity(DBGroup.class);
        DBTableVersion.resetVersionForEntity(DBCustomer.class);
        DBTableVersion.resetVersionForEntity(DBCustomerType.class);

        ICSyncScenario scenario = new ICSyncScenario();
        Map<String, Object> requestParams = ICSyncScenario.getStandardParams();

        scenario.addTask(new StandardGetTask("v1/customer/groups", requestParams, DBGroup.class));
        scenario.addTask(new StandardGetTask("customer/customertypes", requestParams, DBCustomerType.class));
        scenario.addTask(new CustomersSyncTask(ICSyncScenario.getStandardParams()));

        return scenario;
    }

    /**
     * Resets the employee schedule version and queues its single standard get task with a freshly
     * obtained parameter map.
     */
    public static ICSyncScenario resetEmployeeSchedulesScenario() {
        DBTableVersion.resetVersionForEntity(DBEmployeeSchedule.class);

        ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new StandardGetTask("v1/employee/schedules", ICSyncScenario.getStandardParams(),
                DBEmployeeSchedule.class));

        return scenario;
    }

    /**
     * The device settings are cleared right away, while the scenario is being built, and not when
     * it runs. A scenario that is built but never passed to resetData still leaves the device
     * cleared.
     */
    public static ICSyncScenario resetPaymentDeviceSettingsScenario() {
        resetPaymentDeviceSettings();
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.appendScenario(resetAllCompanySettingsScenario());
        return scenario;
    }

    /**
     * With no default payment device there is nothing to clear, so the method returns without
     * doing anything.
     */
    private static void resetPaymentDeviceSettings() {
        PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
        if (paymentDevice == null) return;

        paymentDevice.clearSettings();
    }

    /**
     * Clears the payment device settings, then chains the company, discount, access permission,
     * advertisement and booking scenarios in that order. Customers and employee schedules are not
     * part of this set. Each appended builder resets its own versions as soon as it is called.
     */
    public static ICSyncScenario resetAllSettingsScenario() {
        resetPaymentDeviceSettings();
        ICSyncScenario scenario = new ICSyncScenario();
        scenario.appendScenario(resetAllCompanySettingsScenario());
        scenario.appendScenario(resetDiscountsScenario());
        scenario.appendScenario(resetAccessPermissionScenario());
        scenario.appendScenario(resetCustomerDisplayAdsScenario());
        scenario.appendScenario(resetFeatureBookingScenario());
        return scenario;
    }
}
