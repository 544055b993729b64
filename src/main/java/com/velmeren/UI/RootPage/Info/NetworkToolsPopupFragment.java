/*
 * Shows the network tools screen in a popup: a navigation container holds a NetworkToolsDialog
 * whose navigation bar has a title and a cancel-style button that closes the popup. The static
 * show method creates and displays it.
 */
package com.velmeren.UI.RootPage.Info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class NetworkToolsPopupFragment extends PopupFragment {

    @Override
    protected float getDisplayWidthPercent() {
        // Returns a fraction rather than a whole percent: 0.7 on tablets, 0.95 otherwise.
        return ICDevice.isTablet() ? 0.7f : 0.95f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // popup_container supplies the R.id.container that onViewCreated fills.
        return inflater.inflate(R.layout.popup_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FontRobotoMediumGlyphButton dismissButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        NavigationFragment navigationFragment = new NavigationFragment();
        NetworkToolsDialog networkToolsDialog = new NetworkToolsDialog();

        dismissButton.setOnClickListener((v) -> dismiss());
        // Pushed without animation so the first screen appears already in place; the title and
        // dismiss button are then set on the pushed fragment's navigation item.
        navigationFragment.pushFragmentAnimated(networkToolsDialog, false);

        networkToolsDialog.getNavigationItem().setTitle(LocalizationManager.getString(R.string.network_tools));
        networkToolsDialog.getNavigationItem().setLeftButton(dismissButton);

        // replace removes any fragment already in the container; commit applies the transaction
        // asynchronously.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();
    }

    /**
     * Tagged with the simple class name, "NetworkToolsPopupFragment".
     */
    public static void show(FragmentManager fragmentManager) {
        NetworkToolsPopupFragment fragment = new NetworkToolsPopupFragment();
        fragment.show(fragmentManager, fragment.getClass().getSimpleName());
    }
}
