/*
 * Shows a popup that cannot be cancelled and hosts the printer-discovery settings form inside a
 * navigation stack. The bar's right button saves through the content fragment, and the dialog
 * closes only when that save succeeds. The left button asks for confirmation through an alert, and
 * its callback turns off search for all printer types and closes the dialog. Each call to
 * dismiss() then calls Printer.registeredPrintTypes(). The title changes with whether printer
 * types are already registered.
 */
package com.velmeren.UI.Modules.Settings.Detail.Options.Printer.Discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class DiscoveryPrinterSettingsDialog extends PopupFragment {

    /**
     * Created in an instance initializer, so the content fragment and its navigation item exist
     * before onCreateView sets the title and buttons on it.
     */
    private final DiscoveryPrintersSettingsFragment mContentFragment;
    {
        mContentFragment = new DiscoveryPrintersSettingsFragment();
    }


    public DiscoveryPrinterSettingsDialog() {

        // The back key and outside taps do not close it, so the user has to either save or decline
        // printers.
        setCancelable(false);
    }

    @Override
    protected float getDisplayWidthPercent() {

        // Half the screen width on tablets and nearly the full width on phones.
        return ICDevice.isTablet() ? 0.5f : 0.98f;
    }

    @Override
    protected float getDisplayHeightPercent() {

        return 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        MaterialGlyphButton leftButton = new MaterialGlyphButton(
                getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_bottom_bar_save_button_style);
        MaterialGlyphButton rightButton = new MaterialGlyphButton(
                getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_bottom_bar_save_button_style);

        leftButton.setText(R.string.do_not_use_printer);
        leftButton.setOnClickListener(v -> onNotUsePrinter());

        rightButton.setOnClickListener(v -> onSave());


        // The title and buttons are attached before the push, so the navigation bar has them when
        // the fragment first appears.
        mContentFragment.getNavigationItem().setTitle(getTitleResId());
        mContentFragment.getNavigationItem().setRightButton(rightButton);
        mContentFragment.getNavigationItem().setLeftButton(leftButton);

        navigationFragment.pushFragmentAnimated(mContentFragment, false);
        getChildFragmentManager().beginTransaction().replace(R.id.container, navigationFragment).commit();

        return view;
    }

    @StringRes
    private int getTitleResId() {

        // The same choice is used for the popup title and for the confirmation alert's title.
        return Printer.isRegisteredPrintTypes() ? R.string.printer_options_discover_settings : R.string.auto_search_printers;
    }

    private void onSave() {

        // A false result means validation failed in the form, so the dialog stays open with the
        // failed fields marked.
        if (!mContentFragment.onSave()) {
            return;
        }

        dismiss();
    }

    private void onNotUsePrinter() {

        ICAlertDialog.confirm(
                getTitleResId(),
                R.string.confirm_do_not_use_printer,
                R.string.app_general_i_do, R.string.app_general_i_do_not,
                null,
                (dialog, which) -> {

                    // Turns off search for every printer type at once, which skips the form's rule
                    // that at least one type must be enabled.
                    Printer.disableSearchForAll();
                    dismiss();
                }
        );
    }

    @Override
    public void dismiss() {

        super.dismiss();

        // Runs after the fragment is dismissed, on every dismiss() path here: save, decline, or an
        // outside call.
        Printer.registeredPrintTypes();
    }

    public static DiscoveryPrinterSettingsDialog show(FragmentManager fragmentManager) {

        // With no manager nothing is shown and null is returned, so callers must check the result.
        if (fragmentManager == null) {
            return null;
        }

        DiscoveryPrinterSettingsDialog resultDialog = new DiscoveryPrinterSettingsDialog();
        resultDialog.show(fragmentManager, resultDialog.getClass().getSimpleName());

        return resultDialog;
    }

}
