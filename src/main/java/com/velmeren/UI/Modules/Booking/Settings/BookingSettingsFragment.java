/*
 * Builds a booking settings form whose items are read from and written back to BookingSettings,
 * and passes each change on to the host's EventListener. onCreateView inflates the layout, binds
 * the eight items, caps the three seek bars at 99 and loads the option lists. onViewCreated then
 * fills in the stored values while the listener is detached. After that, onFormItemValueChanged
 * stores each edit and notifies the listener. The nested ThicknessLevel enum maps now-line
 * thickness levels 1 to 3 to localized labels.
 */
package com.velmeren.UI.Modules.Booking.Settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBBookingGroups;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SeekBarFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookingSettingsFragment extends FormFragment {
    /**
     * The host gets these callbacks after the new value has been stored. The thickness callback
     * carries the level number, not the enum constant.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onBookingSettingsDepartmentToShowValueChanged(DBBookingGroups department);
        void onBookingSettingsEmployeeToShowValueChanged(DBEmployee employee);
        void onBookingSettingsShowCancelledAppointmentsValueChanged(boolean showCancelledAppointments);
        void onBookingSettingsShowProvidersWorkingTodayOnlyValueChanged(boolean showOnlyWorkingToday);
        void onBookingSettingsGridScaleValueChanged(int value);
        void onBookingSettingsGridScaleHorizontalValueChanged(int value);
        void onBookingSettingsGridDarknessValueChanged(int value);
        void onBookingSettingsNowLineThicknessValueChanged(int value);
    }

    /**
     * Narrows the base listener to this fragment's interface; the cast throws ClassCastException
     * if the listener that was set does not implement it.
     */
    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    private OptionFormItem mDepartmentItem;
    private OptionFormItem mEmployeeItem;
    private SwitchFormItem mShowOnlyWorkingTodayItem;
    private SwitchFormItem mShowCancelledAppointmentsItem;
    private SeekBarFormItem mHourHeightItem;
    private SeekBarFormItem mColumnWidthItem;
    private SeekBarFormItem mDarknessItem;
    private OptionFormItem mNowLineThickness;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_settings, container, false);

        mDepartmentItem = view.findViewById(R.id.departments_item);
        mEmployeeItem = view.findViewById(R.id.employee_item);
        mShowOnlyWorkingTodayItem = view.findViewById(R.id.show_only_working_today_item);
        mShowCancelledAppointmentsItem = view.findViewById(R.id.show_cancelled_appts_item);
        mHourHeightItem = view.findViewById(R.id.hour_height_item);
        mColumnWidthItem = view.findViewById(R.id.column_width_item);
        mDarknessItem = view.findViewById(R.id.darkness_item);
        mNowLineThickness = view.findViewById(R.id.nowLineThickness_item);

        // Upper bound of 99 for hour height, column width and darkness, set before onViewCreated
        // assigns the stored values.
        mHourHeightItem.setMaxValue(99);
        mColumnWidthItem.setMaxValue(99);
        mDarknessItem.setMaxValue(99);

        List<DBBookingGroups> groups = DBBookingGroups.getGroups();
        mDepartmentItem.setOptionsModels(groups);
        // Hides the department picker when there are no booking groups, so an empty list of
        // choices is never shown.
        mDepartmentItem.setHidden(groups.isEmpty());
        mEmployeeItem.setOptionsModels(DBEmployee.getSalesPersonsForCurrentUser());

        // Offers the enum constants in declaration order, Normal, Thick, Thicker. They are copied
        // into an ArrayList so the item gets a resizable list rather than the fixed-size
        // Arrays.asList view.
        mNowLineThickness.setOptionsModels(new ArrayList<>(Arrays.asList(ThicknessLevel.values())));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Detach the listener so that filling in the stored values does not fire change callbacks
        EventListener listener = getListener();
        setListener(null);

        DBBookingGroups departmentToShow = BookingSettings.getDepartmentToShow();
        DBEmployee employeeToShow = BookingSettings.getEmployeeToShow();

        mShowOnlyWorkingTodayItem.setValue(BookingSettings.showOnlyWorkingEmployees());
        mShowCancelledAppointmentsItem.setValue(BookingSettings.showCancelledAppointments());
        mDepartmentItem.setValue(departmentToShow);
        mEmployeeItem.setValue(employeeToShow);
        mHourHeightItem.setValue(BookingSettings.getGridScale());
        mColumnWidthItem.setValue(BookingSettings.getGridScaleHorizontal());
        mDarknessItem.setValue(BookingSettings.getGridDarkness());
        // The thickness is stored as an int and fromValue maps it back. For example, 2 gives
        // Thick, and any stored value outside 1 to 3 is shown as Normal.
        mNowLineThickness.setValue(ThicknessLevel.fromValue(BookingSettings.getNowLineThickness()));

        // Restores the saved listener so that edits made by the user reach the host again.
        setListener(listener);
    }

    /**
     * Dispatches on the identity of the changed item. Each branch stores the value in
     * BookingSettings and then calls the matching listener method. Because nothing is stored while
     * no listener is attached, the refill in onViewCreated, done with the listener set to null,
     * does not write the settings back.
     */
    @Override
    public void onFormItemValueChanged(FormItem formItem, Object newValue) {
        super.onFormItemValueChanged(formItem, newValue);

        if (getListener() == null) {
            return;
        }

        // Each switch branch stores newValue cast to Boolean but passes the item's own getValue to
        // the listener.
        if (formItem == mShowOnlyWorkingTodayItem) {
            BookingSettings.setShowOnlyWorkingEmployees((Boolean) newValue);
            getListener().onBookingSettingsShowProvidersWorkingTodayOnlyValueChanged(mShowOnlyWorkingTodayItem.getValue());
        }

        if (formItem == mShowCancelledAppointmentsItem) {
            BookingSettings.setShowCancelledAppointments((Boolean) newValue);
            getListener().onBookingSettingsShowCancelledAppointmentsValueChanged(mShowCancelledAppointmentsItem.getValue());
        }

        // The department and employee branches take the selection from the item rather than from
        // newValue, and pass the same object to the store and to the listener.
        if (formItem == mDepartmentItem) {
            DBBookingGroups department = (DBBookingGroups) mDepartmentItem.getValue();
            BookingSettings.setDepartmentToShow(department);
            getListener().onBookingSettingsDepartmentToShowValueChanged(department);
        }

        if (formItem == mEmployeeItem) {
            DBEmployee employee = (DBEmployee) mEmployeeItem.getValue();
            BookingSettings.setEmployeeToShow(employee);
            getListener().onBookingSettingsEmployeeToShowValueChanged(employee);
        }

        if (formItem == mNowLineThickness) {
            ThicknessLevel value = (ThicknessLevel) mNowLineThickness.getValue();
            // A cleared selection gives null, and the method returns without storing or notifying.
            if (value == null) {
                return;
            }

            // The level number is stored and sent, not the constant; for example, Thicker gives 3.
            int thicknessLevel = value.getValue();
            BookingSettings.setNowLineThickness(thicknessLevel);
            getListener().onBookingSettingsNowLineThicknessValueChanged(thicknessLevel);
        }

        if (formItem == mHourHeightItem) {
            // Each seek-bar branch casts newValue to Integer and unboxes it, so any other boxed
            // type throws ClassCastException.
            int value = (int) newValue;
            BookingSettings.setGridScale(value);

            EventListener listener = getListener();
            if (listener == null) {
                return;
            }

            listener.onBookingSettingsGridScaleValueChanged(value);
        }

        if (formItem == mColumnWidthItem) {
            int value = (int) newValue;
            BookingSettings.setGridScaleHorizontal(value);

            EventListener listener = getListener();
            if (listener == null) {
                return;
            }

            listener.onBookingSettingsGridScaleHorizontalValueChanged(value);
        }

        if (formItem == mDarknessItem) {
            int value = (int) newValue;
            BookingSettings.setGridDarkness(value);
            EventListener listener = getListener();
            if (listener == null) {
                return;
            }

            listener.onBookingSettingsGridDarknessValueChanged(value);
        }
    }

    /**
     * Choices for the now-line thickness. Each pairs a stored level number with a string resource
     * for its label.
     */
    public enum ThicknessLevel {
        Normal(1, R.string.thickness_level_1x),
        Thick(2, R.string.thickness_level_2x),
        Thicker(3, R.string.thickness_level_3x);

        private final int mValue;
        private final int mDescription;

        ThicknessLevel(int value, int description) {
            this.mValue = value;
            this.mDescription = description;
        }

        /**
         * Returns a boxed Integer, so fromValue compares with equals, which autoboxes its int
         * argument.
         */
        public Integer getValue() {
            return mValue;
        }

        public int getDescription() {
            return mDescription;
        }

        /**
         * Looks up the localized text of the description resource on every call.
         */
        @Override
        public String toString() {
            return LocalizationManager.getString(this.getDescription());
        }

        /**
         * Linear search over the constants. An unknown value such as 0 or 4 falls back to Normal
         * rather than returning null.
         */
        public static ThicknessLevel fromValue(int value) {
            for (ThicknessLevel level: ThicknessLevel.values()) {
                if (level.getValue().equals(value)) {
                    return level;
                }
            }

            return Normal;
        }
    }
}
