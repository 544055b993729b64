/*
 * Stores per-type day counts in Settings. When a count is unset, its default comes from the
 * current company's business type. getExpireDate turns a count into a cutoff that many hours
 * before now. Type pairs each setting with its storage key, its allowed range and a name resource
 * for the out-of-range message. RebootFrequency allows 0 to 30, and the other four types share 1
 * to 180.
 */
package com.velmeren.UI.Modules.Settings.Detail.Options.DatabaseMaintanance;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.Date;

public class MaintenanceSettings {

    /**
     * This is the keep period getExpireDate uses for locked data in place of the type's day count.
     */
    public static final int HOURS_TO_KEEP_LOCKED_DATA = 24;
    private static final int MAX_DAYS_TO_KEEP_LOCAL_DATA = 180;
    private static final int MIN_DAYS_TO_KEEP_LOCAL_DATA = 1;
    private static final int MAX_DAYS_FOR_REBOOT_FREQUENCY = 30;
    private static final int MIN_DAYS_FOR_REBOOT_FREQUENCY = 0;

    /**
     * The default argument is evaluated on every call, even when a stored value exists, so the
     * current business type is queried each time.
     */
    public static int getDays(Type type) {
        return Settings.getInt(type.getKey(), type.getValue());
    }

    /**
     * The value is stored as given, with no clamping; DatabaseMaintenanceSettingsFragment clamps
     * before calling this.
     */
    public static void setDays(Type type, int value) {
        Settings.putInt(type.getKey(), value);
    }

    public static Date getExpireDate(Type type) {
        return getExpireDate(type, false);
    }

    /**
     * @param isLocked If TRUE then will use {@link #HOURS_TO_KEEP_LOCKED_DATA} hours instead of keep days
     */
    public static Date getExpireDate(Type type, boolean isLocked) {
        // Locked data keeps 24 hours; otherwise days are
        // multiplied by 24. For example, 30 days becomes 720, giving now minus 720 hours.
        int keepHours = isLocked ? HOURS_TO_KEEP_LOCKED_DATA : 24 * getDays(type);
        // The negative offset moves back from now, so a stored 0 days gives the current time as
        // the cutoff.
        return DateUtil.addHoursToDate(DateUtil.now(), -keepHours);
    }

    public enum Type {
        /**
         * Only RebootFrequency passes an explicit range. The arguments are in the order key, min,
         * max, then name resource.
         */
        RebootFrequency("DEVICE_REBOOT_FREQUENCY_KEY", MIN_DAYS_FOR_REBOOT_FREQUENCY, MAX_DAYS_FOR_REBOOT_FREQUENCY, R.string.device_reboot_frequency),
        Orders("KEEP_ORDERS_KEY", R.string.local_orders_settings),
        OnHoldOrders("KEEP_ON_HOLD_ORDERS_KEY", R.string.local_on_hold_orders_settings),
        PastAppointments("PAST_APPOINTMENT_KEY", R.string.local_appointments_settings),
        Messages("MESSAGES_KEY", R.string.local_messages_settings);

        private final String key;
        private final int nameResId;
        private final int min;
        private final int max;

        Type(String key, int min, int max, int nameResId) {
            this.key = key;
            this.min = min;
            this.max = max;
            this.nameResId = nameResId;
        }

        /**
         * The two-argument form gives the shared keep-data range of 1 to 180 days.
         */
        Type(String key, int nameResId) {
            this(key, MIN_DAYS_TO_KEEP_LOCAL_DATA, MAX_DAYS_TO_KEEP_LOCAL_DATA, nameResId);
        }

        public String getKey() {
            return key;
        }

        public int getValue() {
            DBCompany.BusinessType businessType = DBCompany.getCurrentBusinessType();
            switch (this) {
                case RebootFrequency:
                    return businessType.getKeepDaysForRebootFrequency();
                case OnHoldOrders:
                    return businessType.getKeepDaysForOnHoldOrders();
                case PastAppointments:
                    return businessType.getKeepDaysForPastAppointments();
                case Messages:
                    return businessType.getKeepDaysForMessages();
                default:
                    // Orders and any constant without its own case fall through to the orders
                    // default.
                    return businessType.getKeepDaysForOrders();
            }
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        /**
         * The type's name, minimum and maximum are formatted into the shared pattern; for Orders,
         * these are its name, 1 and 180.
         */
        public String getErrorMessage() {
            String name = LocalizationManager.getString(nameResId);
            return LocalizationManager.getString(R.string.maintenance_value_error_pattern,
                    name, getMin(), getMax());
        }
    }
}
