/*
 * Shows the connected-devices list in a cancelable popup that asks for 60% of the display width
 * and 70% of its height. The popup hosts a navigation stack whose single page is the devices
 * fragment. That page gets a close button on its left and reports its device count back, so the
 * popup can show the count in the title.
 */
package com.velmeren.UI.RootPage.ConnectedDevices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class ConnectedDevicesDialog extends PopupFragment {
    private ConnectedDevicesFragment contentFragment;

    public ConnectedDevicesDialog() {
        this.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        contentFragment = new ConnectedDevicesFragment();
        // Set before the fragment's view exists, because the fragment reports its count from its
        // first rebuild onward.
        contentFragment.setListener(this::updateTitle);
        MaterialGlyphButton closeButton = new MaterialGlyphButton(rootView.getContext(), null,
                com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(v -> dismiss());
        contentFragment.getNavigationItem().setLeftButton(closeButton);

        navigationFragment.pushFragmentAnimated(contentFragment, false);

        FragmentManager childFragmentManager = getChildFragmentManager();
        childFragmentManager.beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();

        return rootView;
    }

    private void updateTitle(int numberOfClients) {
        // For example, 3 devices give the localized title followed by " (3)"; a count of 0 leaves
        // the title without a suffix.
        String suffix = numberOfClients > 0 ? " (" + numberOfClients + ")" : "";
        String title = LocalizationManager.getString(R.string.connected_devices_status) + suffix;
        contentFragment.getNavigationItem().setTitle(title);
    }

    public static void show(FragmentManager fragmentManager) {
        ConnectedDevicesDialog dialog = new ConnectedDevicesDialog();
        // The simple class name serves as the fragment tag.
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.7f;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.6f;
    }
}
