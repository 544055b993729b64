/*
 * Header above the appointments list: a segmented control picks a SectionType, and an optional
 * button asks for a printout. It starts on UPCOMING and reports that section to the listener as
 * soon as its view is created. After that it reports again only when the selection changes to a
 * different non-null section. The print button's visibility follows enablePrinting and is applied
 * once the view exists.
 */
package com.velmeren.UI.Modules.Customers.Appointments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.Appointments.CustomerAppointmentsFragment.SectionType;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Arrays;

public class CustomerAppointmentsHeaderFragment extends FormFragment {
    private SectionType mSectionType;
    private SegmentedControlFormItem mAppointmentsStatusItem;
    private Button mPrintButton;

    public interface EventListener extends ICFragment.EventListener {
        void onAppointmentStatusSelected(SectionType section);
        void onPrint();
    }

    /**
     * False by default, so the print button stays hidden until enablePrinting(true) is called.
     */
    private boolean mIsPrintingEnabled = false;

    public void enablePrinting(boolean isEnabled) {
        mIsPrintingEnabled = isEnabled;
        // Can be called before the view exists; invalidateView then does nothing, and
        // onViewCreated applies the flag later.
        invalidateView();
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointments_header, container, false);

        mSectionType = SectionType.UPCOMING;
        mPrintButton = view.findViewById(R.id.print_button);
        mAppointmentsStatusItem = view.findViewById(R.id.appointments_status_item);
        mAppointmentsStatusItem.setListener(this.appointmentStatusListener);
        mAppointmentsStatusItem.setOptionsModels(Arrays.asList(SectionType.values()));
        mAppointmentsStatusItem.setValue(mSectionType);

        mPrintButton.setOnClickListener((final View v) -> {
            if (getListener() != null) {
                getListener().onPrint();
            }
        });

        // This first report lets the list load the UPCOMING section without any user input.
        if (getListener() != null) {
            getListener().onAppointmentStatusSelected(mSectionType);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    private void invalidateView() {
        if (getView() == null) {
            return;
        }
        mPrintButton.setVisibility(mIsPrintingEnabled ? View.VISIBLE : View.GONE);
    }

    public SectionType getDeviceRole() {
        return mSectionType;
    }

    public void setSectionType(SectionType sectionType) {
        // Null and repeated values are ignored, so choosing the current segment again does not
        // reload the list.
        if (mSectionType != sectionType  && sectionType != null) {
            mSectionType = sectionType;
            if (getListener() != null) {
                getListener().onAppointmentStatusSelected(mSectionType);
            }
        }
    }

    private final FormItem.EventListener appointmentStatusListener = new FormItem.EventListener() {

        @Override
        public void onFormItemValueChanged(FormItem formItem, Object newValue) {
            // The cast holds because the control's options are exactly the SectionType values.
            setSectionType((SectionType) newValue);
        }

        @Override
        public void onFormItemStartEditing(FormItem formItem) {
        }

        @Override
        public void onFormItemEndEditing(FormItem formItem) {
        }

        @Override
        public void onFormItemVisibilityChanged(FormItem formItem, boolean isVisible) {
        }
    };
}
