/*
 * Shows employee options inside a navigation stack and routes the chosen option to a transfer or
 * late-notification dialog, passing the outcome to its own listener. show() sets the employee,
 * listener and date before display. onCreateView gives the employee to the options fragment and
 * makes this dialog its listener, so the fragment calls back showBookingTransferDialog or
 * showSendLateNotificationDialog. Those open child dialogs, and their results dismiss this dialog
 * and are forwarded to the EventListener. This dialog supplies the employee for late
 * notifications.
 */
package com.velmeren.UI.Modules.Booking;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Transfer.BookingTransferDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Date;

public class EmployeeAdditionalOptionsDialog extends ICDialogFragment implements
        EmployeeAdditionalOptionsFragment.EventListener,
        BookingTransferDialog.EventListener,
        BookingLateNotificationDialog.EventListener {

    public interface EventListener {
        void onTransferSelected(DBEmployee fromEmployee, DBEmployee toEmployee,
                                boolean enableUpdatePrice,
                                boolean enableUpdateTime);

        void onSendLateNotification(DBEmployee employee, String text,
                                    boolean enableShiftAppointment, int lateMinutes);
    }

    /**
     * Created with the dialog and pushed as the root page of the navigation stack in onCreateView.
     */
    private final EmployeeAdditionalOptionsFragment mOptionsFragment = new EmployeeAdditionalOptionsFragment();
    private DBEmployee mEmployee;
    private Date mDate;
    private EventListener mEventListener;

    public DBEmployee getEmployee() {
        return mEmployee;
    }

    public void setEmployee(DBEmployee employee) {
        this.mEmployee = employee;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date mDate) {
        this.mDate = mDate;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    /**
     * Fields are set before show(), so they are in place when onCreateDialog and onCreateView run.
     */
    public static void show(FragmentManager fragmentManager, DBEmployee employee,
                            EventListener listener, Date date) {
        EmployeeAdditionalOptionsDialog dlg = new EmployeeAdditionalOptionsDialog();
        dlg.setEmployee(employee);
        dlg.setEventListener(listener);
        dlg.setDate(date);
        dlg.show(fragmentManager, EmployeeAdditionalOptionsDialog.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();
        if (window != null) {
            // The title bar is dropped here, before any content is set, as Window.requestFeature
            // requires.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.emplyee_additional_options_dialog, container, false);

        NavigationFragment rootNavigationFragment = new NavigationFragment();

        // The close button becomes the left button of the options page and only dismisses the
        // dialog.
        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(v -> dismiss());

        DBEmployee employee = getEmployee();

        // Without an employee the page keeps its default title, but the null employee is still
        // passed on.
        if (employee != null) {
            mOptionsFragment.getNavigationItem().setTitle(employee.getFullName());
        }

        mOptionsFragment.getNavigationItem().setLeftButton(closeButton);
        mOptionsFragment.setEmployee(employee);
        mOptionsFragment.setListener(this);

        // The navigation container gets a fresh root, and the options fragment is pushed onto it
        // without animation.
        getChildFragmentManager().beginTransaction().replace(R.id.navigation_container, rootNavigationFragment).commit();
        rootNavigationFragment.pushFragmentAnimated(mOptionsFragment, false);

        return layout;
    }

    @Override
    public void showBookingTransferDialog() {
        BookingTransferDialog dlg = new BookingTransferDialog();
        dlg.setEventListener(this);
        // The transfer page starts from this dialog's employee and date. Its result comes back
        // through onTransferSelected.
        dlg.getTransferFragment().setSourceEmployee(getEmployee());
        dlg.getTransferFragment().setDate(getDate());
        dlg.show(getChildFragmentManager(), BookingTransferDialog.class.getName());
    }

    @Override
    public void showSendLateNotificationDialog() {
        BookingLateNotificationDialog.show(this.getChildFragmentManager(), this);
    }

    @Override
    public void onTransferSelected(DBEmployee fromEmployee, DBEmployee toEmployee, boolean enableUpdatePrice,
                                   boolean enableUpdateTime) {
        // This dialog closes before the listener runs. The listener is then read from the field
        // that show() set.
        dismiss();

        EventListener listener = getEventListener();
        if (listener != null) {
            listener.onTransferSelected(fromEmployee, toEmployee, enableUpdatePrice, enableUpdateTime);
        }
    }

    @Override
    public void onSendLateNotification(String message, boolean enableShiftAppointment, int lateMinutes) {
        dismiss();
        EventListener listener = getEventListener();
        if (listener != null) {
            // The late-notification dialog returns only the message, the shift flag and the
            // minutes, so the employee comes from this dialog.
            listener.onSendLateNotification(getEmployee(), message, enableShiftAppointment, lateMinutes);
        }
    }
}
