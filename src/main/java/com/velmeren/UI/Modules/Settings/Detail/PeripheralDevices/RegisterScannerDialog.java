/*
 * Shows a popup that the user cannot dismiss by cancelling, which hosts RegisterScannerFragment
 * inside a NavigationFragment, with a cancel button on the left and a print button on the right.
 * setListener wraps the caller's listener so the popup closes after either a device is registered
 * or "do not remind" is pressed.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.os.Bundle;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class RegisterScannerDialog extends PopupFragment {

    /**
     * Made in the constructor, so a listener can be attached before the view exists.
     */
    private final RegisterScannerFragment mRegisterScannerFragment;

    public RegisterScannerDialog() {
        mRegisterScannerFragment = new RegisterScannerFragment();
        setCancelable(false);
    }

    public RegisterScannerFragment.EventListener getListener() {
        return mRegisterScannerFragment.getListener();
    }

    public void setListener(RegisterScannerFragment.EventListener listener) {
        // getListener later returns this wrapper, not the listener passed in.
        mRegisterScannerFragment.setListener(new RegisterScannerFragment.EventListener() {
            @Override
            public void onInputDeviceRegistered(InputDevice device) {
                listener.onInputDeviceRegistered(device);
                dismiss();
            }

            @Override
            public void doNotRemindButtonPressed() {
                listener.doNotRemindButtonPressed();
                dismiss();
            }
        });
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        // Converts 600 dp to pixels; at density 2.0 the width is 1200 px, and the height wraps its
        // content.
        int windowWidth = (int)(600 * getActivity().getResources().getDisplayMetrics().density);
        window.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_with_navigation_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        // The navigation fragment takes the dialog's container, and the scanner page is pushed
        // onto it below.
        getChildFragmentManager().beginTransaction().replace(R.id.navigation_container, navigationFragment).commit();

        mRegisterScannerFragment.getNavigationItem().setTitle(R.string.register_barcode_scanner);

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        // The print button is built with the same cancel-button style as the cancel button.
        FontRobotoMediumGlyphButton printButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        printButton.setText(R.string.print);

        cancelButton.setOnClickListener(view -> dismiss());

        // Prints a sample barcode through BarcodeSampleDialog, using this dialog's child fragment
        // manager.
        printButton.setOnClickListener(view -> BarcodeSampleDialog.Companion.print(getChildFragmentManager()));

        mRegisterScannerFragment.getNavigationItem().setLeftButton(cancelButton);
        mRegisterScannerFragment.getNavigationItem().setRightButton(printButton);

        // Pushed without animation so the page appears as soon as the popup opens.
        navigationFragment.pushFragmentAnimated(mRegisterScannerFragment, false);

        return v;
    }
}
