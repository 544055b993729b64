/*
 * Builds the advanced service page by inflating a layout of five buttons and wiring each to a
 * click handler held in a field. Two buttons open popups through the child fragment manager, one
 * clears a stored partner shortcut title and invalidates partner branding, and one turns on a
 * forced sync error. The last lets the user enter a screen DPI. The sync error button is hidden
 * when Settings reports production, and the branding button shows only when a current partner
 * exists. DPI changes and resets are written to the SCREEN_DPI setting and followed by an
 * APP_RESTART_REQUEST broadcast.
 */
package com.velmeren.UI.RootPage.Info.Service.Pages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velmeren.DB.Models.DBPartner;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.SyncErrorManager;
import com.velmeren.UI.RootPage.Info.NetworkToolsPopupFragment;
import com.velmeren.UI.RootPage.Info.UsbDeviceListPopupFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class AdvancedServicePageFragment extends ICFragment {

    /**
     * Adds onDismiss to the base listener. getListener casts the stored listener to this type, so
     * calling it when only a base listener was set throws ClassCastException.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onDismiss();
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    /**
     * Inclusive bounds for an entered DPI: 100 and 1000 are accepted, while 99 and 1001 are
     * rejected with an error toast.
     */
    private static final int MIN_DPI = 100;
    private static final int MAX_DPI = 1000;

    /**
     * Creates the fragment and stores the listener through the base class setter; no arguments
     * bundle is attached.
     */
    public static AdvancedServicePageFragment getInstance(ICFragment.EventListener listener) {
        AdvancedServicePageFragment fragment = new AdvancedServicePageFragment();
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_advanced, container, false);

        Button changeScreenDensityButton = view.findViewById(R.id.change_screen_density);
        Button usbDevicesListButton = view.findViewById(R.id.usb_devices_list);
        Button openNetworkToolsButton = view.findViewById(R.id.network_tools_button);
        Button restorePartnerBrandingButton = view.findViewById(R.id.restore_partner_branding_button);
        Button forceSyncErrorButton = view.findViewById(R.id.force_sync_error_button);

        forceSyncErrorButton.setVisibility(Settings.isProduction() ? View.GONE : View.VISIBLE);
        forceSyncErrorButton.setOnClickListener(onForceSyncErrorClickListener);
        changeScreenDensityButton.setOnClickListener(onChangeScreenDensityClickListener);
        usbDevicesListButton.setOnClickListener(onUsbDevicesClickListener);
        openNetworkToolsButton.setOnClickListener(onNetworkToolsClickListener);
        openNetworkToolsButton.setOnClickListener(onNetworkToolsClickListener);
        restorePartnerBrandingButton.setOnClickListener(onRestorePartnerBrandingClickListener);

        // A partner counts as present whenever DBPartner.currentPartner returns a non-null value;
        // otherwise the branding button is removed from the layout.
        boolean isPartner = DBPartner.currentPartner() != null;
        restorePartnerBrandingButton.setVisibility(isPartner ? View.VISIBLE : View.GONE);

        return view;
    }

    /**
     * The listener fields are initialized when the instance is constructed, so they already exist
     * when onCreateView assigns them. The lambdas call getChildFragmentManager only at click time.
     */
    View.OnClickListener onUsbDevicesClickListener = v -> UsbDeviceListPopupFragment.show(getChildFragmentManager());

    View.OnClickListener onNetworkToolsClickListener = v -> NetworkToolsPopupFragment.show(getChildFragmentManager());

    View.OnClickListener onRestorePartnerBrandingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Empties the stored shortcut title under this key first, then invalidates the last
            // partner branding.
            Settings.putString("PARTNER_LAST_TITLE_SHORTCUT_CREATED_KEY", "");
            ICAppearanceManager.invalidateLastPartnerBranding(true);
        }
    };

    View.OnClickListener onForceSyncErrorClickListener = v -> SyncErrorManager.setForceSyncError(true);

    View.OnClickListener onChangeScreenDensityClickListener = v -> {
        final Context context = getContext();
        final EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A value of -1 marks that no custom DPI is stored; in that case the prompt shows the
        // device's current density instead.
        int currentDPI = Settings.getInt("SCREEN_DPI", -1);
        if (currentDPI == -1) {
            currentDPI = context.getResources().getDisplayMetrics().densityDpi;
        }

        DialogInterface.OnClickListener resetDpiListener = (dialog, which) -> {
            LogManager.log( "Changing screen density to default" );
            // Reset writes the same -1 marker that is read above, then broadcasts a restart
            // request.
            Settings.putInt("SCREEN_DPI", -1);
            BroadcastManager.sendBroadcast(new Intent( "APP_RESTART_REQUEST"));
        };

        DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.dismiss();

        DialogInterface.OnClickListener okListener = (dialog, which) -> {
            try {
                String strDPI = editText.getText().toString();
                // Parsing runs before the empty check, so empty or non-numeric text throws
                // NumberFormatException and lands in the catch block, which shows the same error
                // toast.
                Integer newDPI = Integer.parseInt(strDPI);
                // For example, text "250" parses to 250, which lies within 100 to 1000, so it is
                // saved and a restart is requested. Text "50" fails the lower bound and only shows
                // the toast.
                if (TextUtils.isEmpty(strDPI) || newDPI < MIN_DPI || newDPI > MAX_DPI) {
                    ICAlertDialog.toastError(R.string.invalid_dpi_value_error);
                } else {
                    LogManager.log("Changing screen density to: %s", strDPI);
                    Settings.putInt("SCREEN_DPI", newDPI);
                    BroadcastManager.sendBroadcast(new Intent("APP_RESTART_REQUEST"));
                }
            } catch (Exception ex) {
                ICAlertDialog.toastError(R.string.invalid_dpi_value_error);
                LogManager.log(ex);
            }
        };

        // The three buttons map in order to the reset, done and cancel listeners, and currentDPI
        // is formatted into the prompt string.
        ICAlertDialog.alert(LocalizationManager.getString(R.string.change_screen_density),
                LocalizationManager.getString(R.string.enter_screen_density_prompt, currentDPI),
                editText,
                LocalizationManager.getString(R.string.reset_to_default),
                LocalizationManager.getString(R.string.app_general_done),
                LocalizationManager.getString(R.string.app_general_cancel),
                resetDpiListener,
                okListener,
                cancelListener);

        // Focus is requested on the input field after the alert has been built.
        editText.requestFocus();
    };
}
