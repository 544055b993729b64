/*
 * Dialog, 80% of the screen's width and height, that hosts a schedule fragment inside a navigation
 * fragment with back and save buttons. show picks the subclass for the log type, then passes in
 * the booking and a listener. Save runs the fragment's onSave. On success the popup dismisses,
 * notifies the listener, starts the booking upload and broadcasts a data change for the booking.
 * Every dismissal calls onDiscardChanges and onClosed.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class BoardingSchedulePopup extends PopupFragment {
    /**
     * Subclasses declare their own field and override getContentFragment. All code here goes
     * through getContentFragment, so it uses the subclass's fragment.
     */
    protected final BoardingScheduleFragment mContentFragment = new BoardingScheduleFragment();
    private DBBooking mBooking;
    private EventListener mListener;

    @Override
    protected float getDisplayWidthPercent() {
        return 0.8f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.8f;
    }

    public BoardingScheduleFragment getContentFragment() {
        return mContentFragment;
    }

    public void setBooking(DBBooking booking) {
        mBooking = booking;
        // Passes the booking to the content fragment and sets the title when a type is known.
        getContentFragment().setBooking(mBooking);
        setupTitle();
    }

    protected DBBookingLog.Type getType() {
        return null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also runs after a successful save, because onSave calls dismiss.
        getContentFragment().onDiscardChanges();
        if (mListener != null) {
            mListener.onClosed();
        }
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        MaterialGlyphButton cancelButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_bottom_bar_save_button_style);
        FontRobotoMediumGlyphButton saveButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_bottom_bar_save_button_style);

        // Back closes the popup without saving. Save runs onSave.
        cancelButton.setOnClickListener(button -> dismiss());
        cancelButton.setText(String.format("< %s", LocalizationManager.getString(R.string.app_general_back)));
        saveButton.setOnClickListener(button -> onSave());

        // The buttons are placed on the content fragment's navigation item before it is pushed.
        getContentFragment().getNavigationItem().setLeftButton(cancelButton);
        getContentFragment().getNavigationItem().setRightButton(saveButton);

        setupTitle();

        // Pushes the content fragment without animation, then places the navigation fragment in
        // the container.
        navigationFragment.pushFragmentAnimated(getContentFragment(), false);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();

        return view;
    }

    private void setupTitle() {
        DBBookingLog.Type type = getType();
        if (mBooking == null || type == null) {
            return;
        }

        DBCustomer customer = mBooking.getCustomer();
        // When the booking has no customer, an empty name is passed to the title.
        String customerName = customer != null ? customer.getFullName() : "";
        getContentFragment().getNavigationItem().setTitle(type.getTitle(customerName));
    }

    private void onSave() {
        // A false result, such as after a validation warning, keeps the popup open with its edits.
        if (!getContentFragment().onSave()) {
            return;
        }
        dismiss();
        if (mListener != null) {
            mListener.onSaved();
        }
        WalkInAndBookingSyncManager.uploadBookingChanges();
        // Broadcasts the change keyed by the booking's mobileId.
        IntentBuilder.dataDidChange(SyncableEntity.getDataDidChangeEventName(DBBooking.class), mBooking.mobileId.longValue()).broadcast();
    }

    public static void show(FragmentManager fragmentManager, DBBooking booking, DBBookingLog.Type type) {
        show(fragmentManager, booking, type, null);
    }

    public static void show(FragmentManager fragmentManager, DBBooking booking, DBBookingLog.Type type, EventListener listener) {
        BoardingSchedulePopup popup;
        // Any other type gets the base popup, whose null type means no title is set and the
        // fragment saves nothing.
        switch (type) {
            case Feeding -> popup = new BoardingFeedingSchedulePopup();
            case Medical -> popup = new BoardingMedicalSchedulePopup();
            case Exercise -> popup = new BoardingExerciseSchedulePopup();
            default -> popup = new BoardingSchedulePopup();
        }
        popup.setBooking(booking);
        popup.setListener(listener);
        popup.show(fragmentManager, popup.getClass().getSimpleName());
    }

    /**
     * onSaved follows a successful save. onClosed follows every dismissal.
     */
    public interface EventListener {
        void onSaved();
        void onClosed();
    }
}
