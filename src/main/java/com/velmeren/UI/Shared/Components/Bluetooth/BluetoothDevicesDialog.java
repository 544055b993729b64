/*
 * Shows a dialog, 600 dp wide and full height, that lists nearby Bluetooth devices and hands the
 * one the user taps to a callback set by the caller. Its view is a navigation container holding a
 * NavigationFragment, with a BluetoothDevicesFragment pushed as its page. The page's navigation
 * item carries a cancel button that closes the dialog and a refresh button that restarts
 * discovery. A selection comes back through the fragment's EventListener into onDeviceSelected.
 */
package com.velmeren.UI.Shared.Components.Bluetooth;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class BluetoothDevicesDialog extends ICDialogFragment implements BluetoothDevicesFragment.EventListener {
    /**
     * Receives the chosen BluetoothDevice through onSuccess; while it is null a tap on a device is
     * ignored.
     */
    private Callback mOnDeviceSelectedCallback;

    public void setOnDeviceSelectedCallback(Callback onDeviceSelectedCallback) {
        mOnDeviceSelectedCallback = onDeviceSelectedCallback;
    }

    private TextView mTitleTextView;
    private TextView mTextView;
    private TextView mVersionTextView;
    private ImageView mImageView;

    private NavigationFragment navigationFragment;
    private BluetoothDevicesFragment mBluetoothDevicesFragment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        Window window = dialog.getWindow();
        if (window == null) {
            return null;
        } else {
            // Title removal must be requested before the dialog's content is set, which is why it
            // is done here and not in onCreateView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Converts 600 dp to pixels with the screen density, e.g. a density of 2.0 gives 1200 px;
        // the height fills the parent.
        int dialogWidthInPixels = (int) (600 * getActivity().getResources().getDisplayMetrics().density);
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        } else {
            window.setLayout(dialogWidthInPixels, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_container, container, false);

        // New fragments are built on each view creation, and the dialog registers itself as the
        // listener so a tap reaches onDeviceSelected.
        this.navigationFragment = new NavigationFragment();
        this.mBluetoothDevicesFragment = new BluetoothDevicesFragment();
        this.mBluetoothDevicesFragment.setListener(this);

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(view13 -> {
            dismiss();
        });

        MaterialGlyphButton refreshButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_refreshbutton_style);
        refreshButton.setOnClickListener(view1 -> {
            mBluetoothDevicesFragment.startDiscoveryIfPossible();
        });

        String title = LocalizationManager.getString(R.string.choose_bluetooth_device);
        this.mBluetoothDevicesFragment.getNavigationItem().setTitle(title);
        this.mBluetoothDevicesFragment.getNavigationItem().setLeftButton(cancelButton);
        this.mBluetoothDevicesFragment.getNavigationItem().setRightButton(refreshButton);

        // The list page is pushed without animation, so it is already in place when the navigation
        // fragment is attached below.
        this.navigationFragment.pushFragmentAnimated(this.mBluetoothDevicesFragment, false);

        // The child fragment manager places the navigation fragment into the container inflated
        // above, so it lives inside the dialog.
        this.getChildFragmentManager().beginTransaction().replace(R.id.navigation_container, this.navigationFragment).commit();

        return view;
    }

    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        // With no callback set, a tap neither reports the device nor dismisses the dialog;
        // otherwise the device is passed on first and the dialog then closes.
        if (mOnDeviceSelectedCallback != null) {
            mOnDeviceSelectedCallback.onSuccess(device);
            dismiss();
        }
    }

}
