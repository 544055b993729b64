/*
 * Lists the rows of the peripheral devices settings page, each with a glyph string, a title string
 * and the page class it opens. Every row but PinPad has a fixed class. PinPad's class is picked at
 * call time from the current company's credit card provider. getAvailableSubPages drops any row
 * whose class resolves to null, keeping declaration order. Because the provider is read on each
 * call, the result follows the company loaded at that moment.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.FlavorSpecificDependencyManager;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.CashMachineFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.CustomerDisplaySettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.EVIMSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.KitchenDevicesFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.LocalSyncSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings.EMoneyPinPadSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings.PaxPinPadSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.ScaleSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.ScannerSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.SumupSettingsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the peripheral devices page. The payment terminal row shows only when the card
 * provider works with a terminal, and opens that provider's settings page.
 */
public enum PeripheralDevicesSettingsSubPage {
    Printers(com.velmeren.isskit.R.string.ic_print, R.string.settings_printers, PrintersFragment.class),
    /**
     * Null here because PinPad's class is never fixed; getFragmentClass never reads mFragmentClass
     * for this constant.
     */
    PinPad(com.velmeren.isskit.R.string.ic_credit_card, R.string.pinpad_settings, null),
    Scanner(com.velmeren.isskit.R.string.ic_devices_other, R.string.register_barcode_scanner, ScannerSettingsFragment.class),
    Scale(com.velmeren.isskit.R.string.ic_devices_other, R.string.app_general_scale, ScaleSettingsFragment.class),
    CustomerDisplay(com.velmeren.isskit.R.string.ic_devices, R.string.customer_display, CustomerDisplaySettingsFragment.class),
    KitchenDevices(com.velmeren.isskit.R.string.ic_devices, R.string.kitchen_device_settings, KitchenDevicesFragment.class),
    LocalSync(com.velmeren.isskit.R.string.ic_devices, R.string.settings_local_sync, LocalSyncSettingsFragment.class),
    CashMachine(com.velmeren.isskit.R.string.ic_devices_other, R.string.cash_machine, CashMachineFragment.class),
    Evim(com.velmeren.isskit.R.string.ic_devices_other, R.string.settings_evim, EVIMSettingsFragment.class);

    /**
     * String resource ids of the row's glyph and its title.
     */
    public final int icon;
    public final int title;
    /**
     * Fixed page class of the row; null only for PinPad.
     */
    private final Class<? extends SettingsSubPageFragment> mFragmentClass;

    PeripheralDevicesSettingsSubPage(int icon, int title, Class<? extends SettingsSubPageFragment> fragmentClass) {
        this.icon = icon;
        this.title = title;
        mFragmentClass = fragmentClass;
    }

    private static DBCompany.MerchantType getCardProvider() {
        DBCompany company = DBCompany.currentCompany();
        // With no current company the provider is Unknown, which falls to the default branch of
        // getFragmentClass and hides the PinPad row.
        return company != null ? company.getCreditCardProvider() : DBCompany.MerchantType.Unknown;
    }

    public Class<? extends SettingsSubPageFragment> getFragmentClass() {
        // Every constant except PinPad returns its fixed class without looking at the provider.
        if (this != PinPad) {
            return mFragmentClass;
        }
        switch (getCardProvider()) {
            case Emoney:
                return EMoneyPinPadSettingsFragment.class;
            case AdyenTerminal:
                // The flavor manager's result is used as is; if it is null, getAvailableSubPages
                // hides the row.
                return FlavorSpecificDependencyManager.getAdyenPinPadSettingsFragmentClass();
            case SumUpTerminal:
                return SumupSettingsFragment.class;
            case PAX:
            // PAX and Tsys share one settings page.
            case Tsys:
                return PaxPinPadSettingsFragment.class;
            default:
                // Any other provider, Unknown included, gives null, meaning there is no terminal
                // page to open.
                return null;
        }
    }

    /**
     * Builds a new list on each call, in declaration order, with each row whose getFragmentClass
     * is non-null. Example: with provider SumUpTerminal all nine rows are kept; with Unknown eight
     * remain and PinPad is dropped. A later getFragmentClass call on PinPad reads the provider
     * again.
     */
    public static List<PeripheralDevicesSettingsSubPage> getAvailableSubPages() {
        List<PeripheralDevicesSettingsSubPage> result = new ArrayList<>();
        for (PeripheralDevicesSettingsSubPage subPage : values()) {
            if (subPage.getFragmentClass() != null) {
                result.add(subPage);
            }
        }
        return result;
    }
}
