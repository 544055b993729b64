/*
 * Shows an approval popup whose content depends on the booking type. Boarding gets
 * BoardingRequiresApprovalFragment, and every other type gets BookingRequiresApprovalFragment. The
 * content fragment is pushed into a NavigationFragment with a fixed title and a cancel button that
 * dismisses the popup. When the content reports an accept, the dialog passes the booking to its
 * own listener, if one is set, and then closes. setType must be called before the view is created,
 * and the type defaults to Appointment.
 */
package com.velmeren.UI.Modules.Booking;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.Requires.BoardingRequiresApprovalFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class BookingRequiresApprovalDialog extends ICDialogFragment implements BookingRequiresApprovalFragment.EventListener {

    public interface EventListener {
        void onRequiresApprovalAcceptPressed(DBBooking booking);
    }

    private EventListener listener;

    public EventListener getListener() {
        return listener;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Read once in onCreateView, so changing it after the view exists does not change the content
     * shown.
     */
    private DBBooking.Type type = DBBooking.Type.Appointment;

    public DBBooking.Type getType() {
        return type;
    }

    public void setType(DBBooking.Type type) {
        this.type = type;
    }

    private BookingRequiresApprovalFragment contentFragment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed here, before the dialog's content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            return;
        }

        // Only the height is changed, to wrap the content. The width keeps whatever the window
        // already had.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_requires_approval_dialog, container, false);

        final NavigationFragment fragmentContainer = new NavigationFragment();

        FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        cancelButton.setOnClickListener(view1 -> dismiss());

        contentFragment = getType() == DBBooking.Type.Boarding
                ? new BoardingRequiresApprovalFragment()
                : new BookingRequiresApprovalFragment();

        contentFragment.getNavigationItem().setTitle(R.string.booking_requires_approval);
        contentFragment.getNavigationItem().setLeftButton(cancelButton);
        // Accept events from the content come back to this dialog through onAcceptApprovalPressed.
        contentFragment.setListener(this);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.requires_approval_navigation_container, fragmentContainer)
                .commit();
        fragmentContainer.pushFragmentAnimated(contentFragment, false);
        return view;
    }

    @Override
    public void onAcceptApprovalPressed(DBBooking booking) {
        if (getListener() != null) {
            getListener().onRequiresApprovalAcceptPressed(booking);
        }
        // Runs whether or not a listener is set, so an accept always closes the dialog.
        dismiss();
    }
}
