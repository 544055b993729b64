/*
 * Keeps the booking screen's preferences in the app's key-value Settings store through static
 * getter and setter pairs, each bound to one private key constant. Getters pass a DEFAULT_
 * constant as the fallback where one exists. Reads and writes go straight to Settings with nothing
 * cached here, so a get returns whatever the last put stored. Three setters post a local broadcast
 * right after writing, and their action strings are public so screens can register for them. The
 * department and employee filters are stored as whole entities, while the auto-print provider
 * selection is reduced to server ids on write.
 */
package com.velmeren.UI.Modules.Booking.Settings;

import android.content.Intent;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingGroups;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.ArrayList;
import java.util.List;

public final class BookingSettings {
    /**
     * Keys under which each value is saved in Settings; renaming one leaves values already saved
     * under the old key unread.
     */
    private static final String TIME_SLOT_MODE = "TIME_SLOT_MODE";
    private static final String BOOKING_SHOW_EMPLOYEE = "BOOKING_SHOW_EMPLOYEE";
    private static final String BOOKING_SHOW_DEPARTMENT = "BOOKING_SHOW_DEPARTMENT";
    private static final String BOOKING_SHOW_ONLY_WORKING_EMPLOYEES = "BOOKING_SHOW_ONLY_WORKING_EMPLOYEES";
    private static final String BOOKING_SHOW_CANCELLED_APPOINTMENTS = "BOOKING_SHOW_CANCELLED_APPOINTMENTS";
    private static final String BOOKING_CALENDAR_GRID_SCALE = "BOOKING_CALENDAR_GRID_SCALE";
    private static final String BOOKING_CALENDAR_GRID_SCALE_HORIZONTAL = "BOOKING_CALENDAR_GRID_SCALE_HORIZONTAL";
    private static final String BOOKING_CALENDAR_GRID_DARKNESS = "BOOKING_CALENDAR_GRID_DARKNESS";
    private static final String BOOKING_CALENDAR_NOWLINE_THICKNESS = "BOOKING_CALENDAR_NOWLINE_THICKNESS";
    private static final String SHOW_ALERTS_ONLY_FOR_CURRENT_LOCATION = "SHOW_ALERTS_ONLY_FOR_CURRENT_LOCATION";
    private static final String PRICE_FROM_PREVIOUS = "PRICE_FROM_PREVIOUS";
    private static final String TIME_FROM_PREVIOUS = "TIME_FROM_PREVIOUS";
    private static final String ONLY_FOR_HIGHER_PRICE_FROM_PREVIOUS = "ONLY_FOR_HIGHER_PRICE_FROM_PREVIOUS";
    private static final String ONLY_FOR_LONGER_TIME_FROM_PREVIOUS = "ONLY_FOR_LONGER_TIME_FROM_PREVIOUS";
    private static final String SERVICE_PROVIDER_MATCH_REQUIRED = "SERVICE_PROVIDER_MATCH_REQUIRED";
    private static final String FAMILY_BOOKING_STATUS_BEHAVIOR = "FAMILY_BOOKING_STATUS_BEHAVIOR";
    private static final String ALWAYS_SHOW_CHECKOUT_NOW = "ALWAYS_SHOW_CHECKOUT_NOW";
    private static final String MANDATORY_NOTES_REVIEW = "MANDATORY_NOTES_REVIEW";
    private static final String ENABLE_BOOKING_QUICK_ACTION = "ENABLE_BOOKING_QUICK_ACTION";
    private static final String ENABLE_BOOKING_BOARD_MODE = "ENABLE_BOOKING_BOARD_MODE";
    private static final String ENABLE_BOOKING_STATISTICS_IN_REQUIRE_APPROVAL_DIALOG = "ENABLE_BOOKING_STATISTICS_IN_REQUIRE_APPROVAL_DIALOG";
    private static final String ADJUST_BOOKING_ON_SERVICE_START = "ADJUST_BOOKING_ON_SERVICE_START";
    private static final String ONLINE_BOOKING_AUDIBLE_SOUND = "ONLINE_BOOKING_AUDIBLE_SOUND";
    private static final String APPOINTMENT_PRINT_LIMIT = "APPOINTMENT_PRINT_LIMIT";
    private static final String PROVIDERS_FOR_AUTO_PRINT_SLIP = "PROVIDERS_FOR_AUTO_PRINT_SLIP";

    /**
     * Keys for the three print-content flags; each is read with the one-argument Settings.getBool,
     * so its fallback is whatever Settings applies.
     */
    private static final String PRINT_INCLUDE_BOOKING_NOTES = "PRINT_INCLUDE_BOOKING_NOTES";
    private static final String PRINT_INCLUDE_BOOKING_ALERTS_FOR_CUSTOMER = "PRINT_INCLUDE_BOOKING_ALERTS_FOR_CUSTOMER";
    private static final String PRINT_INCLUDE_BOOKING_ALERTS_FOR_MERCHANT = "PRINT_INCLUDE_BOOKING_ALERTS_FOR_MERCHANT";

    /**
     * Fallbacks passed to Settings when reading; flags with no entry here use the one-argument
     * getBool.
     */
    private static final int DEFAULT_GRID_SCALE = 50;
    private static final int DEFAULT_GRID_DARKNESS = 0;
    private static final int DEFAULT_NOWLINE_THICKNESS = 1;
    /**
     * The id handed to FamilyBookingStatusBehavior.fromId when no behavior has been stored yet.
     */
    private static final int DEFAULT_FAMILY_BOOKING_STATUS_BEHAVIOR_ID = 0;
    private static final boolean DEFAULT_TIME_SLOT_MODE = true;
    private static final boolean DEFAULT_SHOW_CANCELLED_APPOINTMENTS = false;
    private static final boolean DEFAULT_SHOW_ONLY_WORKING_EMPLOYEES = true;
    private static final boolean DEFAULT_PROVIDER_MATCH_REQUIRED = true;
    private static final boolean DEFAULT_SHOW_ALERTS_ONLY_FOR_CURRENT_LOCATION = true;
    private static final boolean DEFAULT_BOOKING_QUICK_ACTION = true;
    private static final boolean DEFAULT_BOOKING_BOARD_MODE = true;
    /**
     * The default of 10 lies inside the MIN/MAX range below, so an unset limit is already a valid
     * one.
     */
    private static final int DEFAULT_APPOINTMENT_PRINT_LIMIT = 10;

    /**
     * Broadcast actions sent after a write; ENABLE_TOOLTIP serves both as the Settings key and as
     * the action for its own change.
     */
    public static final String SHOW_ALERTS_ONLY_FOR_CURRENT_LOCATION_VALUE_CHANGED = "SHOW_ALERTS_ONLY_FOR_CURRENT_LOCATION_VALUE_CHANGED";
    public static final String TIME_SLOT_MODE_VALUE_CHANGED = "TIME_SLOT_MODE_VALUE_CHANGED";
    public static final String ENABLE_TOOLTIP = "ENABLE_TOOLTIP";

    /**
     * Range enforced by setAppointmentPrintLimit; getAppointmentPrintLimit returns the stored
     * number without clamping it again.
     */
    public static final int MIN_APPOINTMENT_PRINT_LIMIT = 1;
    public static final int MAX_APPOINTMENT_PRINT_LIMIT = 64;

    private BookingSettings() {
    }

    /**
     * True only when the current user holds all three permissions; && stops at the first missing
     * permission, so later checks are skipped.
     */
    public static boolean hasEditAccess() {
        return DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_BOOKING_SETTINGS) &&
                DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_DEVICE_MANAGEMENT_IN_APP) &&
                DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_COMPANY_SETTINGS);
    }

    /**
     * The stored department is rebuilt from Settings as a DBBookingGroups; what comes back when
     * nothing was saved is decided by Settings.getEntity.
     */
    public static DBBookingGroups getDepartmentToShow() {
        return Settings.getEntity(BOOKING_SHOW_DEPARTMENT, DBBookingGroups.class);
    }

    public static void setDepartmentToShow(DBBookingGroups departmentToShow) {
        Settings.putEntity(BOOKING_SHOW_DEPARTMENT, departmentToShow);
    }

    /**
     * Same pattern as the department filter, rebuilt as a DBEmployee.
     */
    public static DBEmployee getEmployeeToShow() {
        return Settings.getEntity(BOOKING_SHOW_EMPLOYEE, DBEmployee.class);
    }

    public static void setEmployeeToShow(DBEmployee employeeToShow) {
        Settings.putEntity(BOOKING_SHOW_EMPLOYEE, employeeToShow);
    }

    public static boolean showOnlyWorkingEmployees() {
        return Settings.getBool(BOOKING_SHOW_ONLY_WORKING_EMPLOYEES, DEFAULT_SHOW_ONLY_WORKING_EMPLOYEES);
    }

    public static void setShowOnlyWorkingEmployees(boolean onlyWorkingEmployees) {
        Settings.putBool(BOOKING_SHOW_ONLY_WORKING_EMPLOYEES, onlyWorkingEmployees);
    }

    public static boolean showCancelledAppointments() {
        return Settings.getBool(BOOKING_SHOW_CANCELLED_APPOINTMENTS, DEFAULT_SHOW_CANCELLED_APPOINTMENTS);
    }

    public static void setShowCancelledAppointments(boolean showCanceled) {
        Settings.putBool(BOOKING_SHOW_CANCELLED_APPOINTMENTS, showCanceled);
    }

    /**
     * Vertical and horizontal scales use separate keys but share the default of 50; neither setter
     * checks the range of the int it stores.
     */
    public static int getGridScale() {
        return Settings.getInt(BOOKING_CALENDAR_GRID_SCALE, DEFAULT_GRID_SCALE);
    }

    public static void setGridScale(int scale) {
        Settings.putInt(BOOKING_CALENDAR_GRID_SCALE, scale);
    }

    public static int getGridScaleHorizontal() { return Settings.getInt(BOOKING_CALENDAR_GRID_SCALE_HORIZONTAL, DEFAULT_GRID_SCALE);
    }

    public static void setGridScaleHorizontal(int scale) {
        Settings.putInt(BOOKING_CALENDAR_GRID_SCALE_HORIZONTAL, scale);
    }

    /**
     * Defaults to 0 when unset; the setter stores any int as given.
     */
    public static int getGridDarkness() {
        return Settings.getInt(BOOKING_CALENDAR_GRID_DARKNESS, DEFAULT_GRID_DARKNESS);
    }

    public static void setGridDarkness(int darkness) {
        Settings.putInt(BOOKING_CALENDAR_GRID_DARKNESS, darkness);
    }

    /**
     * Defaults to a thickness of 1 when unset.
     */
    public static int getNowLineThickness() { return Settings.getInt(BOOKING_CALENDAR_NOWLINE_THICKNESS, DEFAULT_NOWLINE_THICKNESS);
    }

    public static void setNowLineThickness(int thickness) {
        Settings.putInt(BOOKING_CALENDAR_NOWLINE_THICKNESS, thickness);
    }

    public static boolean forCurrentLocationOnly() {
        return Settings.getBool(SHOW_ALERTS_ONLY_FOR_CURRENT_LOCATION, DEFAULT_SHOW_ALERTS_ONLY_FOR_CURRENT_LOCATION);
    }

    /**
     * The value is written before the broadcast goes out, so a receiver that calls
     * forCurrentLocationOnly in response already reads the new setting.
     */
    public static void setForCurrentLocationOnly(boolean forCurrentLocationOnly) {
        Settings.putBool(SHOW_ALERTS_ONLY_FOR_CURRENT_LOCATION, forCurrentLocationOnly);
        BroadcastManager.sendBroadcast(new Intent(SHOW_ALERTS_ONLY_FOR_CURRENT_LOCATION_VALUE_CHANGED));
    }

    public static boolean isTimeSlotModeEnabled() {
        return Settings.getBool(TIME_SLOT_MODE, DEFAULT_TIME_SLOT_MODE);
    }

    /**
     * Same write-then-broadcast order as setForCurrentLocationOnly, announced with
     * TIME_SLOT_MODE_VALUE_CHANGED.
     */
    public static void setTimeSlotModeEnabled(boolean timeSlotModeEnabled) {
        Settings.putBool(TIME_SLOT_MODE, timeSlotModeEnabled);
        BroadcastManager.sendBroadcast(new Intent(TIME_SLOT_MODE_VALUE_CHANGED));
    }

    /**
     * This and the other flags read without a DEFAULT_ constant rely on the fallback inside
     * Settings.getBool.
     */
    public static boolean isPriceFromPrevious() {
        return Settings.getBool(PRICE_FROM_PREVIOUS);
    }

    public static void setPriceFromPrevious(boolean priceFromPrevious) {
        Settings.putBool(PRICE_FROM_PREVIOUS, priceFromPrevious);
    }

    public static boolean isTimeFromPrevious() {
        return Settings.getBool(TIME_FROM_PREVIOUS);
    }

    public static void setTimeFromPrevious(boolean timeFromPrevious) {
        Settings.putBool(TIME_FROM_PREVIOUS, timeFromPrevious);
    }

    public static boolean isOnlyForHigherPriceFromPrevious() {
        return Settings.getBool(ONLY_FOR_HIGHER_PRICE_FROM_PREVIOUS);
    }

    public static void setOnlyForHigherPriceFromPrevious(boolean onlyForHigherPriceFromPrevious) {
        Settings.putBool(ONLY_FOR_HIGHER_PRICE_FROM_PREVIOUS, onlyForHigherPriceFromPrevious);
    }

    public static boolean isOnlyForLongerTimeFromPrevious() {
        return Settings.getBool(ONLY_FOR_LONGER_TIME_FROM_PREVIOUS);
    }

    public static void setOnlyForLongerTimeFromPrevious(boolean onlyForLongerTimeFromPrevious) {
        Settings.putBool(ONLY_FOR_LONGER_TIME_FROM_PREVIOUS, onlyForLongerTimeFromPrevious);
    }

    public static boolean isServiceProviderMatchRequired() {
        return Settings.getBool(SERVICE_PROVIDER_MATCH_REQUIRED, DEFAULT_PROVIDER_MATCH_REQUIRED);
    }

    public static void setServiceProviderMatchRequired(boolean serviceProviderMatchRequired) {
        Settings.putBool(SERVICE_PROVIDER_MATCH_REQUIRED, serviceProviderMatchRequired);
    }

    /**
     * Stored as an int id and turned back into the enum by fromId; with nothing saved this is
     * fromId(0).
     */
    public static DBBooking.FamilyBookingStatusBehavior getFamilyBookingStatusBehavior() {
        return DBBooking.FamilyBookingStatusBehavior.fromId(Settings.getInt(FAMILY_BOOKING_STATUS_BEHAVIOR, DEFAULT_FAMILY_BOOKING_STATUS_BEHAVIOR_ID));
    }

    /**
     * Only the id is persisted; a null argument throws NullPointerException on getId before
     * anything is written.
     */
    public static void setFamilyBookingStatusBehavior(DBBooking.FamilyBookingStatusBehavior familyBookingStatusBehavior) {
        Settings.putInt(FAMILY_BOOKING_STATUS_BEHAVIOR, familyBookingStatusBehavior.getId());
    }

    public static boolean isAlwaysShowCheckoutNow() {
        return Settings.getBool(ALWAYS_SHOW_CHECKOUT_NOW);
    }

    public static void setAlwaysShowCheckoutNow(boolean alwaysShowCheckoutNow) {
        Settings.putBool(ALWAYS_SHOW_CHECKOUT_NOW, alwaysShowCheckoutNow);
    }

    public static boolean isNotesReviewMandatory() {
        return Settings.getBool(MANDATORY_NOTES_REVIEW);
    }

    public static void setNotesReviewMandatory(boolean notesReviewMandatory) {
        Settings.putBool(MANDATORY_NOTES_REVIEW, notesReviewMandatory);
    }

    public static boolean isTooltipEnabled() {
        return Settings.getBool(ENABLE_TOOLTIP);
    }

    /**
     * Broadcasts under the same string used as the key, after the write, so receivers read the
     * updated flag.
     */
    public static void setTooltipEnabled(boolean enabled) {
        Settings.putBool(ENABLE_TOOLTIP, enabled);
        BroadcastManager.sendBroadcast(new Intent(ENABLE_TOOLTIP));
    }

    public static boolean isQuickActionEnabled() {
        return Settings.getBool(ENABLE_BOOKING_QUICK_ACTION, DEFAULT_BOOKING_QUICK_ACTION);
    }

    public static void setQuickActionEnabled(boolean isEnabled) {
        Settings.putBool(ENABLE_BOOKING_QUICK_ACTION, isEnabled);
    }

    public static boolean isBoardModeEnabled() {
        return Settings.getBool(ENABLE_BOOKING_BOARD_MODE, DEFAULT_BOOKING_BOARD_MODE);
    }

    public static void setBoardModeEnabled(boolean isBoardModeEnabled) {
        Settings.putBool(ENABLE_BOOKING_BOARD_MODE, isBoardModeEnabled);
    }

    public static boolean isStatisticsInRequireApprovalDialogEnabled() {
        return Settings.getBool(ENABLE_BOOKING_STATISTICS_IN_REQUIRE_APPROVAL_DIALOG);
    }

    public static void setStatisticsInRequireApprovalDialogEnabled(boolean isStatisticsInRequireApprovalDialogEnabled) {
        Settings.putBool(ENABLE_BOOKING_STATISTICS_IN_REQUIRE_APPROVAL_DIALOG, isStatisticsInRequireApprovalDialogEnabled);
    }

    public static boolean isAdjustBookingOnServiceStart() {
        return Settings.getBool(ADJUST_BOOKING_ON_SERVICE_START);
    }

    public static void setAdjustBookingOnServiceStart(boolean adjustBookingOnServiceStart) {
        Settings.putBool(ADJUST_BOOKING_ON_SERVICE_START, adjustBookingOnServiceStart);
    }

    public static boolean isOnlineBookingAudibleSoundEnabled() {
        return Settings.getBool(ONLINE_BOOKING_AUDIBLE_SOUND);
    }

    public static void setOnlineBookingAudibleSoundEnabled(boolean enabled) {
        Settings.putBool(ONLINE_BOOKING_AUDIBLE_SOUND, enabled);
    }

    /**
     * Returns the stored limit or 10 when unset.
     */
    public static int getAppointmentPrintLimit() {
        return Settings.getInt(APPOINTMENT_PRINT_LIMIT, DEFAULT_APPOINTMENT_PRINT_LIMIT);
    }

    /**
     * Clamps into [1, 64], stores the clamped value and returns it so callers can show what was
     * actually saved: 0 becomes max(0,1)=1, 100 becomes min(100,64)=64, 20 stays 20.
     */
    public static int setAppointmentPrintLimit(int appointmentPrintLimit) {
        int result = Math.min(Math.max(appointmentPrintLimit, MIN_APPOINTMENT_PRINT_LIMIT), MAX_APPOINTMENT_PRINT_LIMIT);
        Settings.putInt(APPOINTMENT_PRINT_LIMIT, result);
        return result;
    }

    /**
     * The list holds employee server ids as stored by setProvidersForAutoPrintSlip, not employee
     * objects; callers match them against serverId.
     */
    public static List<Integer> getProvidersForAutoPrintSlipIds() {
        return Settings.getList(PROVIDERS_FOR_AUTO_PRINT_SLIP, Integer.class);
    }

    /**
     * A null or empty argument writes an empty list rather than leaving the old one, which clears
     * any earlier selection; otherwise each employee is mapped to its serverId.
     */
    public static void setProvidersForAutoPrintSlip(List<DBEmployee> providersForAutoPrintSlip) {
        if (providersForAutoPrintSlip != null && !providersForAutoPrintSlip.isEmpty()) {
            Settings.putList(PROVIDERS_FOR_AUTO_PRINT_SLIP,
                    ListHelper.map(providersForAutoPrintSlip, employee -> employee.serverId));
        } else {
            Settings.putList(PROVIDERS_FOR_AUTO_PRINT_SLIP, new ArrayList<>());
        }
    }

    /**
     * Print-content flags: booking notes, customer alerts and merchant alerts are each toggled on
     * their own key.
     */
    public static boolean isPrintIncludeBookingNotes() {
        return Settings.getBool(PRINT_INCLUDE_BOOKING_NOTES);
    }

    public static void setPrintIncludeBookingNotes(boolean includeBookingNotes) {
        Settings.putBool(PRINT_INCLUDE_BOOKING_NOTES, includeBookingNotes);
    }

    public static boolean isPrintIncludeBookingAlertsForCustomer() {
        return Settings.getBool(PRINT_INCLUDE_BOOKING_ALERTS_FOR_CUSTOMER);
    }

    public static void setPrintIncludeBookingAlertsForCustomer(boolean printIncludeBookingAlertsForCustomer) {
        Settings.putBool(PRINT_INCLUDE_BOOKING_ALERTS_FOR_CUSTOMER, printIncludeBookingAlertsForCustomer);
    }

    public static boolean isPrintIncludeBookingAlertsForMerchant() {
        return Settings.getBool(PRINT_INCLUDE_BOOKING_ALERTS_FOR_MERCHANT);
    }

    public static void setPrintIncludeBookingAlertsForMerchant(boolean printIncludeBookingAlertsForMerchant) {
        Settings.putBool(PRINT_INCLUDE_BOOKING_ALERTS_FOR_MERCHANT, printIncludeBookingAlertsForMerchant);
    }
}
