/*
 * Form page with two items, appointment transfer and late notification. A click on either is
 * forwarded to the listener, which opens the matching dialog. Nothing happens on click when no
 * listener is set.
 */
package com.velmeren.UI.Modules.Booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class EmployeeAdditionalOptionsFragment extends FormFragment {

    public interface EventListener extends ICFragment.EventListener {
        void showBookingTransferDialog();
        void showSendLateNotificationDialog();
    }

    private DBEmployee mEmployee;

    public DBEmployee getEmployee() {
        return mEmployee;
    }

    public void setEmployee(DBEmployee employee) {
        this.mEmployee = employee;
    }

    @Override
    public EventListener getListener() {
        // Casts the base listener, so a host that does not implement this interface throws
        // ClassCastException.
        return (EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.emplyee_additional_options_fragment, container, false);

        TextViewFormItem appointmentTransferFormItem =
                (TextViewFormItem) layout.findViewById(R.id.appointment_transfer_form_item);

        TextViewFormItem lateNotificationTransferFormItem =
                (TextViewFormItem) layout.findViewById(R.id.late_notification_form_item);

        // The listener is read at click time, so it can be set after the view is built.
        appointmentTransferFormItem.setOnClickListener(view12 -> {
            EventListener listener = getListener();
            if (listener != null) {
                listener.showBookingTransferDialog();
            }
        });

        lateNotificationTransferFormItem.setOnClickListener(view1 -> {
            EventListener listener = getListener();
            if (listener != null) {
                listener.showSendLateNotificationDialog();
            }
        });

        return layout;
    }

}
