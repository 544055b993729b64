/*
 * Shows a popup where the user picks which boarding filter types to print reservation logs for,
 * then passes the chosen list to a listener. The popup hosts a ReservationLogSettingsFragment
 * inside a NavigationFragment, with a back button on the left and a print button on the right of
 * the content fragment's navigation item. The content fragment is created once per dialog instance
 * and holds the selection, which the print handler reads after dismissing. Callers normally go
 * through show(), which sets the listener before the dialog is shown.
 */
package com.velmeren.UI.Modules.Booking.Print;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.Info.BoardingInfoFragment;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class ReservationLogSettingsDialog extends PopupFragment {
    /**
     * Print callback; it receives the list the content fragment holds, not a copy, and that list
     * is empty when no box is ticked.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onPrint(List<BoardingInfoFragment.FilterType> selectedFilters);
    }

    /**
     * Optional; when it is null, print only closes the dialog.
     */
    private EventListener mListener;
    /**
     * Kept as a field so the print handler reads the selection from the same instance that the
     * navigation stack shows.
     */
    private final ReservationLogSettingsFragment mContentFragment = new ReservationLogSettingsFragment();

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    protected float getDisplayWidthPercent() {
        // Width fraction reported to PopupFragment; the height below wraps the content instead.
        return 0.4f;
    }

    @Override
    protected Integer getDisplayHeightValue() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        // Both buttons use the cancel-button style attribute, and only the print button is given
        // text here.
        Button backButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        Button printButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);

        backButton.setOnClickListener(v -> dismiss());
        // Dismisses first, so the popup closes even with no listener; the selection is still read
        // from the retained content fragment field.
        printButton.setOnClickListener(v -> {
            dismiss();
            if (mListener == null) {
                return;
            }
            mListener.onPrint(mContentFragment.getSelectedFilters());
        });

        printButton.setText(R.string.print);

        mContentFragment.getNavigationItem().setLeftButton(backButton);
        mContentFragment.getNavigationItem().setRightButton(printButton);
        mContentFragment.getNavigationItem().setTitle(LocalizationManager.getString(R.string.boarding_print_reservation_logs));
        // Pushed without animation so the options appear at once as the root of the navigation
        // stack.
        navigationFragment.pushFragmentAnimated(mContentFragment, false);

        // The navigation fragment fills R.id.container of popup_container through the child
        // fragment manager.
        getChildFragmentManager().beginTransaction().replace(R.id.container, navigationFragment).commit();
        return view;
    }

    /**
     * The tag is the class's simple name, and the listener is set before show so it is in place
     * before print can be tapped.
     */
    public static void show(FragmentManager fragmentManager, EventListener eventListener) {
        ReservationLogSettingsDialog dialog = new ReservationLogSettingsDialog();
        dialog.setListener(eventListener);
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }
}
