/*
 * Shows a stepper for how many days of logs to send, from 1 to 30, with OK and cancel buttons that
 * report to a listener. The starting value comes from setDaysQuantity, which must be called before
 * the view is created. mDaysQuantity is refreshed from the stepper only when editing ends, and OK
 * reports whatever that field holds at that moment.
 */
package com.velmeren.UI.RootPage.Info.Service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class PrepareSendLogFragment extends ICFragment implements FormItem.EventListener {
    private EventListener mListener;
    private int mDaysQuantity;
    private StepperNumberInputFromItem mQuantityDaysFormItem;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void setDaysQuantity(int daysQuantity) {
        mDaysQuantity = daysQuantity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_prepare_send_logs, container, false);
        Button btnOk = view.findViewById(R.id.button_positive);
        Button btnCancel = view.findViewById(R.id.button_cancel);
        mQuantityDaysFormItem = view.findViewById(R.id.days_quantity);

        mQuantityDaysFormItem.setFragmentManager(getChildFragmentManager());
        mQuantityDaysFormItem.setListener(this);
        mQuantityDaysFormItem.setMinValue(1);
        mQuantityDaysFormItem.setMaxValue(30);
        mQuantityDaysFormItem.setValue(mDaysQuantity);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Sends the stored count rather than a fresh read of the stepper: the value
                    // saved when editing last ended, or the starting value if the stepper was
                    // never edited.
                    mListener.onDaysQuantitySelected(mDaysQuantity);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelPressed();
                }
            }
        });

        return view;
    }

    /**
     * Only the end of editing changes the stored count, so the other form events do nothing.
     */
    @Override
    public void onFormItemValueChanged(FormItem sourceItem, Object newValue) {

    }

    @Override
    public void onFormItemVisibilityChanged(FormItem formItem, boolean visible) {

    }

    @Override
    public void onFormItemStartEditing(FormItem sourceItem) {

    }

    @Override
    public void onFormItemEndEditing(FormItem sourceItem) {
        // For example, stepping to 7 and finishing editing makes a later OK report 7.
        setDaysQuantity(mQuantityDaysFormItem.getValue().intValue());
    }

    public interface EventListener {
        void onDaysQuantitySelected(int quantity);
        void onCancelPressed();
    }
}
