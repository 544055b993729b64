/*
 * Shows the booking settings as a popup that hosts one BookingSettingsFragment inside a
 * NavigationFragment, reporting 0.5 and 0.8 as its display width and height fractions.
 * onCreateView titles the settings fragment's navigation item, gives it a close button that
 * dismisses the dialog, mounts the navigation fragment in the layout's container and pushes the
 * settings fragment onto it without animation.
 */
package com.velmeren.UI.Modules.Booking.Settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class BookingSettingsDialog extends PopupFragment {
    /**
     * Created with the dialog, so getBookingSettingsFragment returns it even before onCreateView
     * runs.
     */
    private final BookingSettingsFragment mBookingSettingsFragment = new BookingSettingsFragment();

    public BookingSettingsFragment getBookingSettingsFragment() {
        return mBookingSettingsFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        // Without a window there is nothing to strip the title from, so the dialog is returned as
        // built.
        if (window == null) {
            return dialog;
        }

        // Window features must be requested before content is set on the window, which is why this
        // happens while the dialog is being created.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_booking_settings_dialog, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        getBookingSettingsFragment().getNavigationItem().setTitle(R.string.booking_additional_settings);
        getBookingSettingsFragment().getNavigationItem().setLeftButton(closeButton);

        // The navigation fragment is placed in the container first, then the settings fragment
        // becomes its root screen.
        getChildFragmentManager().beginTransaction().replace(R.id.setting_navigation_container, navigationFragment).commit();
        navigationFragment.pushFragmentAnimated(getBookingSettingsFragment(), false);

        return contentView;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 0.5f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.8f;
    }
}
