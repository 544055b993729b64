/*
 * Collects a membership cancellation date and reason and reports them to its listener.
 * onCreateView fills defaults of a localized reason and the current date, forbids dates before the
 * form was built, and requires both fields. Save passes the values on only after the whole form
 * validates, and Close only asks the listener to close.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Date;

public class MembershipCancelFragment extends FormFragment {
    private DateFormItem mCancellationDateFormItem;
    private TextInputFormItem mReasonTextInputFormItem;
    private EventListener mListener;

    @Override
    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cancel_membership_dialog, container, false);

        mReasonTextInputFormItem = (TextInputFormItem) root.findViewById(R.id.reason_form_item);
        mCancellationDateFormItem = (DateFormItem) root.findViewById(R.id.cancellation_date_item);
        Button closeButton = (Button) root.findViewById(R.id.close_button);
        Button saveButton = (Button) root.findViewById(R.id.save_button);

        Date now = DateUtil.now();
        mReasonTextInputFormItem.setValue(LocalizationManager.getString(R.string.stopped_by_employee));
        mCancellationDateFormItem.setValue(now);
        // The earliest selectable date is the moment the form was built, so a cancellation cannot
        // be backdated.
        mCancellationDateFormItem.setMinDate(now.getTime());

        // Both fields must be non-empty; the reason default can be cleared by the user, which then
        // fails validation.
        mReasonTextInputFormItem.addValidator(new NonEmptyStringValidator());
        mCancellationDateFormItem.addValidator(new NonEmptyObjectValidator());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs over the whole form first, so nothing is reported while a field
                // is empty.
                if (getForm().validateItemValues()) {
                    if (mListener != null) {
                        // String.valueOf turns the text input's value into the reason string.
                        mListener.onCancelledMembership(mCancellationDateFormItem.getValue(), String.valueOf(mReasonTextInputFormItem.getValue()));
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onCloseDialog();
                }
            }
        });

        return root;
    }

    /**
     * Implemented by MembershipCancelDialog, which adds the refund flag and closes itself.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onCancelledMembership(Date cancellationDate, String cancellationReason);
        void onCloseDialog();
    }
}
