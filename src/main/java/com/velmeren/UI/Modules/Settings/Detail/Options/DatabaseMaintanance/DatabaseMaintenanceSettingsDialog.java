/*
 * Popup dialog that hosts the database maintenance form inside a navigation stack. The form's
 * navigation item gets a title and a close button that dismisses the popup. show creates a fresh
 * instance each time, tagged with the class's simple name. The popup is sized as a fraction of the
 * display: 85% of its height and 35% of its width.
 */
package com.velmeren.UI.Modules.Settings.Detail.Options.DatabaseMaintanance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class DatabaseMaintenanceSettingsDialog extends PopupFragment {

    public DatabaseMaintenanceSettingsDialog() {
        // This lets the popup be cancelled without the close button.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        DatabaseMaintenanceSettingsFragment fragment = new DatabaseMaintenanceSettingsFragment();

        final FontRobotoMediumGlyphButton closeButton = new FontRobotoMediumGlyphButton(
                getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        closeButton.setOnClickListener(v -> dismiss());

        // The title and the close button are set on the navigation item before the fragment is
        // pushed, without animation, as the root of the stack.
        fragment.getNavigationItem().setTitle(R.string.perform_database_maintenance);
        fragment.getNavigationItem().setLeftButton(closeButton);
        navigationFragment.pushFragmentAnimated(fragment, false);

        // The navigation fragment goes through the child fragment manager into the popup layout's
        // container, so it lives and is removed with the popup.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();

        return view;
    }

    public static void show(FragmentManager fragmentManager) {
        DatabaseMaintenanceSettingsDialog fragment = new DatabaseMaintenanceSettingsDialog();
        fragment.show(fragmentManager, fragment.getClass().getSimpleName());
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.85f;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.35f;
    }
}
