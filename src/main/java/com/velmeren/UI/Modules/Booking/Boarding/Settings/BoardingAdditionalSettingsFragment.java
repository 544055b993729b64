/*
 * Edits four boarding preferences. Three on/off switches are stored through Settings under the
 * public key constants, and a rebooking option is stored through DBBooking.RebookSettings.Option.
 * Once the view exists, invalidateView loads the stored values into the items with the form
 * listener detached, then reattaches this fragment as the listener. After that, each user edit
 * reaches onFormItemValueChanged and is written straight back. The static getters read the same
 * keys and return true when nothing has been stored, so other code can query the settings without
 * opening the form.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

public class BoardingAdditionalSettingsFragment extends FormFragment {

    /**
     * Keys shared by the static getters below, which read them, and onFormItemValueChanged, which
     * writes them.
     */
    public static final String SETTINGS_FEEDING_SCHEDULE_ALERT_KEY = "SETTINGS_FEEDING_SCHEDULE_ALERT_KEY";
    public static final String SETTINGS_EARLY_CHECKOUT_KEY = "SETTINGS_EARLY_CHECKOUT_KEY";
    public static final String SETTINGS_LATE_CHECKOUT_KEY = "SETTINGS_LATE_CHECKOUT_KEY";

    /**
     * Bound in onCreateView and filled by invalidateView; they stay null until the view is built.
     */
    private SwitchFormItem mEarlyCheckoutItem;
    private SwitchFormItem mLateCheckoutItem;
    private SwitchFormItem mFeedingScheduleAlertItem;
    private OptionFormItem mReuseDetailsItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_boarding_additional_settings, container, false);

        mEarlyCheckoutItem = rootView.findViewById(R.id.early_checkout_switch);
        mLateCheckoutItem = rootView.findViewById(R.id.late_checkout_switch);
        mFeedingScheduleAlertItem = rootView.findViewById(R.id.feeding_schedule_alert_switch);
        mReuseDetailsItem = rootView.findViewById(R.id.reuse_details_item);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    /**
     * Returns quietly when there is no view, because the item fields are only bound once
     * onCreateView has run.
     */
    private void invalidateView() {
        final View rootView = getView();
        if (rootView == null) {
            return;
        }

        // Detaching the listener first keeps the setValue calls below from arriving as user edits,
        // which would write the values back to storage.
        getForm().setListener(null);

        // The list of options is set before the current option is selected in the item.
        mReuseDetailsItem.setOptionsModels(DBBooking.RebookSettings.Option.getAll());
        mReuseDetailsItem.setValue(DBBooking.RebookSettings.Option.getCurrentOption());
        mEarlyCheckoutItem.setValue(shouldAllowEarlyCheckoutAppointments());
        mLateCheckoutItem.setValue(shouldShowLateCheckoutAppointments());
        mFeedingScheduleAlertItem.setValue(shouldShowFeedingScheduleAlert());

        getForm().setListener(this);
    }

    /**
     * Each switch's new value is cast to Boolean and stored under its own key. For the
     * reuse-details item, the value is read back from the item rather than taken from the
     * argument, and it is saved only when it is an Option.
     */
    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {
        if (formItem == mFeedingScheduleAlertItem) {
            Settings.putBool(SETTINGS_FEEDING_SCHEDULE_ALERT_KEY, (Boolean)value);
        }

        if (formItem == mEarlyCheckoutItem) {
            Settings.putBool(SETTINGS_EARLY_CHECKOUT_KEY, (Boolean)value);
        }

        if (formItem == mLateCheckoutItem) {
            Settings.putBool(SETTINGS_LATE_CHECKOUT_KEY, (Boolean)value);
        }

        if (formItem == mReuseDetailsItem) {
            Object optionObj = mReuseDetailsItem.getValue();
            if (optionObj instanceof DBBooking.RebookSettings.Option option) {
                DBBooking.RebookSettings.Option.saveCurrentOption(option);
            }
        }
    }

    /**
     * Each of these getters defaults to true, so a setting counts as on until the user switches it
     * off once.
     */
    public static boolean shouldShowFeedingScheduleAlert() {
        return Settings.getBool(SETTINGS_FEEDING_SCHEDULE_ALERT_KEY, true);
    }

    public static boolean shouldAllowEarlyCheckoutAppointments() {
        return Settings.getBool(SETTINGS_EARLY_CHECKOUT_KEY, true);
    }

    public static boolean shouldShowLateCheckoutAppointments() {
        return Settings.getBool(SETTINGS_LATE_CHECKOUT_KEY, true);
    }
}
