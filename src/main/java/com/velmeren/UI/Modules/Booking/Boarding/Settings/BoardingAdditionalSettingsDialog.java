/*
 * Shows the boarding additional-settings form as a cancelable popup with a fixed width.
 * onCreateView inflates a layout holding a navigation container and puts a new NavigationFragment
 * there. It gives the content fragment a close button and a localized title, then pushes that
 * fragment without animation. The content fragment is created once per dialog instance, and its
 * navigation item is set up before the push. The static show helper creates a new dialog, displays
 * it under the class's simple name as tag, and returns it.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class BoardingAdditionalSettingsDialog extends PopupFragment {

    /**
     * Built together with the dialog, so its navigation item already exists when onCreateView sets
     * the close button and title on it.
     */
    private final BoardingAdditionalSettingsFragment mContentFragment = new BoardingAdditionalSettingsFragment();

    public BoardingAdditionalSettingsDialog() {
        super();
        setCancelable(true);
    }

    @Override
    protected boolean setSpecificSize(@NonNull final Window window) {
        // Converts 500 density-independent pixels to pixels; at a density of 2.0 the window is
        // 1000 px wide, while the height follows the content.
        final float density = getActivity().getResources().getDisplayMetrics().density;
        final int width = (int) (density * 500.0F);
        final int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setLayout(width, height);

        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_dialog_with_navigation_container, container, false);
        final NavigationFragment navigationFragment = new NavigationFragment();
        // The close button only dismisses the dialog; it does not save anything.
        final Button closeButton = new MaterialGlyphButton(getActivity(), null,
                com.velmeren.isskit.R.attr.ic_theme_closebutton_style);

        closeButton.setOnClickListener((View v) -> {
            dismiss();
        });

        // The navigation fragment is committed into navigation_container, and the content push
        // below is issued right after this commit call.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.navigation_container, navigationFragment)
                .commit();

        mContentFragment.getNavigationItem().setRightButton(closeButton);
        mContentFragment.getNavigationItem().setTitle(LocalizationManager.getString(R.string.booking_additional_settings));

        navigationFragment.pushFragmentAnimated(mContentFragment, false);

        return rootView;
    }

    /**
     * Returns the dialog so the caller keeps a handle on it, for example to dismiss it later.
     */
    public static PopupFragment show(@NonNull final FragmentManager fragmentManager) {
        final BoardingAdditionalSettingsDialog dialog = new BoardingAdditionalSettingsDialog();
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
        return dialog;
    }
}
