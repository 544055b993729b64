/*
 * Collects how an appointment ends, either Canceled or NoShow, together with a required reason,
 * and reports them through its listener without closing anything itself. The host sets the booking
 * and listener before the view is built. onCreateView wires the status control and reason
 * validation, and onViewCreated then hides the status control for blocked bookings. The submit
 * button sends data only when the form validates.
 */
package com.velmeren.UI.Modules.Booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookingCancelAppointmentFragment extends FormFragment {

    DBBooking mBooking;
    private SegmentedControlFormItem mAppointmentsStatusItem;
    private TextInputFormItem mReasonTextInputFormItem;
    private EventListener mListener;

    /**
     * Only these two statuses are offered, in this order; Canceled is also the preselected
     * default.
     */
    private List<DBBooking.BookingStatus> getCancellingStatuses() {
        return Arrays.asList(DBBooking.BookingStatus.Canceled, DBBooking.BookingStatus.NoShow);
    }

    public DBBooking getBooking() {
        return mBooking;
    }

    public void setBooking(DBBooking booking) {
        mBooking = booking;
    }

    @Override
    public EventListener getListener() {
        return mListener;
    }
    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cancel_appointment_dialog, container, false);

        mReasonTextInputFormItem = rootView.findViewById(R.id.reason_form_item);
        mAppointmentsStatusItem = rootView.findViewById(R.id.appointment_status_item);
        Button cancelButton = rootView.findViewById(R.id.cancel_appointment_button);

        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before it is
        // handed to the form item.
        List<DBBooking.BookingStatus> cancellingStatuses = new ArrayList<>(getCancellingStatuses());
        mAppointmentsStatusItem.setOptionsModels(cancellingStatuses);
        // Preselecting Canceled means a value is always present, including when the control is
        // hidden for blocked bookings.
        mAppointmentsStatusItem.setValue(DBBooking.BookingStatus.Canceled);

        // An empty reason makes validateItemValues fail, so the listener is not reached until the
        // user types something.
        mReasonTextInputFormItem.addValidator(new NonEmptyStringValidator());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed validation leaves the user on the form, and nothing is reported.
                if (!getForm().validateItemValues()){
                    return;
                }

                if (mListener != null){
                    // The item's value is cast back to BookingStatus, which holds because the only
                    // options given are BookingStatus values. The host decides whether to close.
                    mListener.onCanceledAppointment(getBooking(), (DBBooking.BookingStatus) mAppointmentsStatusItem.getValue(), String.valueOf(mReasonTextInputFormItem.getValue()));
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Blocked bookings hide the status choice and submit the default Canceled. mBooking is
        // unset when the system recreates this fragment without the setter being called.
        mAppointmentsStatusItem.setVisibility(mBooking != null && mBooking.getStatus() == DBBooking.BookingStatus.Blocked ? View.GONE : View.VISIBLE);
    }

    /**
     * The host dialog implements this to receive the booking, the status and the reason.
     */
    public interface EventListener extends ICFragment.EventListener{
        void onCanceledAppointment(DBBooking booking, DBBooking.BookingStatus cancelStatus, String reason);
    }
}
