/*
 * Hosts ScheduleTimeFragment inside a navigation container in a popup, with Save and Cancel
 * buttons in its bar. setSchedule and setBooking are forwarded to the content fragment, which
 * exists from construction. Save closes the popup and notifies the listener only when the
 * fragment's onSave succeeds; Cancel just closes it.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class ScheduleTimePopup extends PopupFragment {

    public interface ScheduleTimeListener {
        void onSaved();
    }

    /**
     * Created with the popup so schedule and booking can be passed in before onCreateView runs.
     */
    private final ScheduleTimeFragment mContentFragment = new ScheduleTimeFragment();
    private ScheduleTimeListener mListener;

    public void setListener(ScheduleTimeListener listener) {
        mListener = listener;
    }

    public void setSchedule(DBBookingSchedule schedule) {
        mContentFragment.setSchedule(schedule);
    }

    public void setBooking(DBBooking booking) {
        mContentFragment.setBooking(booking);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);
        NavigationFragment navigationFragment = new NavigationFragment();

        Button saveButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_bottom_bar_save_button_style);
        Button cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);

        saveButton.setOnClickListener(v -> onSave());
        cancelButton.setOnClickListener(v -> dismiss());

        // The buttons go in the content fragment's navigation bar, not in this popup's layout.
        mContentFragment.getNavigationItem().setRightButton(saveButton);
        mContentFragment.getNavigationItem().setLeftButton(cancelButton);
        mContentFragment.getNavigationItem().setTitle(R.string.app_general_time);

        // The content is pushed without animation into a navigation fragment, which then replaces
        // the layout's container.
        navigationFragment.pushFragmentAnimated(mContentFragment, false);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container, navigationFragment).commit();

        return view;
    }

    private void onSave() {
        // Stays open when validation fails, so the user can correct the form.
        if(!mContentFragment.onSave()) return;
        // The popup closes before the listener runs.
        dismiss();
        if(mListener != null) {
            mListener.onSaved();
        }
    }

    @Override
    protected Integer getDisplayHeightValue() {
        // The height follows the content.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected float getDisplayWidthPercent() {
        // Width is 40% of the display.
        return 0.4f;
    }
}
