/*
 * Hosts the booking-log editor (AddBoardingLogFragment) in a popup, inside a NavigationFragment
 * whose bar gets a cancel and a save button built here. The setters pass the booking, log type and
 * existing log straight to the content fragment, which exists from construction, so show() can
 * call them before the popup has a view. Saving asks the content fragment to save first. Only when
 * it reports success are booking changes uploaded, the popup dismissed and the listener told.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Log;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class AddBoardingLogPopup extends PopupFragment {
    public interface EventListener {
        void onSaved();
    }

    private EventListener mListener;
    /**
     * Created with the popup rather than in onCreateView, so the setters below can hand it state
     * before the view exists.
     */
    private final AddBoardingLogFragment mContentFragment = new AddBoardingLogFragment();
    private DBBookingLog.Type mType;

    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    public void setBooking(DBBooking booking) {
        mContentFragment.setBooking(booking);
    }

    public void setType(DBBookingLog.Type type) {
        mType = type;
        mContentFragment.setType(type);
        // The title is refreshed here and again in onCreateView, so it is right whether the type
        // is set before or after the view is built.
        invalidateTitle();
    }

    public void setBoardingLog(DBBookingLog log) {
        mContentFragment.setBoardingLog(log);
    }

    @Override
    protected float getDisplayWidthPercent() { return .4f; }

    /**
     * Height follows the content instead of taking a fixed value.
     */
    @Override
    protected Integer getDisplayHeightValue() { return ViewGroup.LayoutParams.WRAP_CONTENT; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navFragment = new NavigationFragment();

        // Both buttons are styled through theme attributes and then placed on the content
        // fragment's navigation bar, not in the popup layout.
        Button cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        Button doneButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_bottom_bar_save_button_style);
        doneButton.setOnClickListener(v -> onSave());
        cancelButton.setOnClickListener(v -> dismiss());

        mContentFragment.getNavigationItem().setLeftButton(cancelButton);
        mContentFragment.getNavigationItem().setRightButton(doneButton);

        invalidateTitle();

        navFragment.pushFragmentAnimated(mContentFragment, false);
        getChildFragmentManager().beginTransaction().replace(R.id.container, navFragment).commit();

        return view;
    }

    private void invalidateTitle() {
        // With no type set yet, the title is left as it is.
        if (mType == null) {
            return;
        }

        mContentFragment.getNavigationItem().setTitle(mType.getLogTitle());
    }

    private void onSave() {
        // A false result keeps the popup open and skips the upload and the listener, so the user
        // can correct the entry.
        if (!mContentFragment.onSave()) {
            return;
        }

        WalkInAndBookingSyncManager.uploadBookingChanges();
        // Dismissing before calling the listener means onSaved runs after the popup is already
        // closing.
        dismiss();

        if (mListener != null) {
            mListener.onSaved();
        }
    }

    /**
     * Sets booking, type, log and listener on a new popup before showing it, tagged with the
     * class's simple name.
     */
    public static void show(FragmentManager fragmentManager, DBBookingLog.Type type, DBBookingLog boardingLog, DBBooking booking, EventListener listener) {
        AddBoardingLogPopup fragment = new AddBoardingLogPopup();
        fragment.setBooking(booking);
        fragment.setType(type);
        fragment.setBoardingLog(boardingLog);
        fragment.setListener(listener);
        fragment.show(fragmentManager, fragment.getClass().getSimpleName());
    }
}
