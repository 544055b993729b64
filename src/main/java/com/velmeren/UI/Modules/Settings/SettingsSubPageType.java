/*
 * Lists the pages of the settings screen in declaration order, each with a glyph string, a title
 * string and the page class to open. visibleValues filters that order through isVisible, where
 * only Booking depends on state: it shows only while a current company exists with booking
 * enabled. The list is rebuilt on each call, so it follows the company at call time.
 */
package com.velmeren.UI.Modules.Settings;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Detail.BookingFeaturesFragment;
import com.velmeren.UI.Modules.Settings.Detail.CreditCardSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.FeaturesTabContainer;
import com.velmeren.UI.Modules.Settings.Detail.LoadTestData.LoadTestDataSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.OnlineOrderFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevicesFragment;
import com.velmeren.UI.Modules.Settings.Detail.SettingsSubPageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the settings list, in list order, with their glyph, title and page class.
 */
public enum SettingsSubPageType {
    Features(com.velmeren.isskit.R.string.ic_settings, R.string.settings_features, FeaturesTabContainer.class),
    PeripheralDevices(com.velmeren.isskit.R.string.ic_devices, R.string.settings_peripheral_devices, PeripheralDevicesFragment.class),
    Booking(com.velmeren.isskit.R.string.ic_event, R.string.app_name_booking, BookingFeaturesFragment.class),
    CreditCard(com.velmeren.isskit.R.string.ic_credit_card, R.string.credit_card_services, CreditCardSettingsFragment.class),
    OnlineOrder(com.velmeren.isskit.R.string.ic_language, R.string.settings_online_ordering, OnlineOrderFragment.class),
    LoadTestData(com.velmeren.isskit.R.string.ic_build, R.string.settings_load_test_data, LoadTestDataSettingsFragment.class);

    public final int icon;
    public final int title;
    /**
     * Every type here has a fixed, non-null class, so callers read the field directly.
     */
    public final Class<? extends SettingsSubPageFragment> fragmentClass;

    SettingsSubPageType(int icon, int title, Class<? extends SettingsSubPageFragment> fragmentClass) {
        this.icon = icon;
        this.title = title;
        this.fragmentClass = fragmentClass;
    }

    /**
     * Booking shows only for companies with booking.
     */
    private boolean isVisible() {
        // Every constant other than Booking reaches the default branch and is always visible.
        switch (this) {
            case Booking:
                DBCompany company = DBCompany.currentCompany();
                // Both a missing current company and a company with bookingEnabled false hide
                // Booking.
                return company != null && company.bookingEnabled;
            default:
                return true;
        }
    }

    /**
     * Example: for a company with booking disabled the result is Features, PeripheralDevices,
     * CreditCard, OnlineOrder and LoadTestData, five of the six types.
     */
    public static List<SettingsSubPageType> visibleValues() {
        List<SettingsSubPageType> result = new ArrayList<>();
        for (SettingsSubPageType type : values()) {
            if (type.isVisible()) {
                result.add(type);
            }
        }
        return result;
    }
}
