/*
 * Shows a membership-operation dialog whose reason text field, date picker, balance label,
 * transfer checkbox and amount field are each shown or hidden according to the operation's
 * FormConfig. The fragment then returns the entered values to a Listener. setOperation must be
 * called before the view is created, because onViewCreated runs setupForm, which reads the
 * operation. Save validates the form first, and only a valid form is collected into RequestDetails
 * and passed to the listener. Close reports a cancellation without reading any values.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentManager;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.Helpers.DateUtil;

import java.util.Date;

public class MembershipOperationFragment extends FormFragment {
    /**
     * Upper bound for a new balance when the operation is not a refund. A refund is capped at its
     * initial amount instead: an initial 40.00 allows 0 to 40.00 for a refund, but 0 to 99999.99
     * for a balance change.
     */
    public static double MAX_SUBSCRIPTION_BALANCE = 99999.99;

    private TextView mMessageTextView;
    private TextInputFormItem mTextInputFormItem;
    private TextView mDateHintTextView;
    private DateFormItem mDateFormItem;
    private TextView mBalanceTextView;
    private AppCompatCheckBox mTransferBalanceCheckBox;
    private PriceFormItem mAmountBalanceFormItem;

    private MembershipOperation mOperation;
    private Listener mListener;

    /**
     * Set in setupForm only when the amount field is visible; otherwise it stays 0.
     */
    double mInitialBalance = 0;

    /**
     * Must be called before onViewCreated, because setupForm dereferences mOperation without a
     * null check.
     */
    public void setOperation(MembershipOperation operation) {
        mOperation = operation;
    }

    /**
     * Optional; while it is null, both the save and close buttons do nothing.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.membership_operation_dialog, container, false);

        mMessageTextView = view.findViewById(R.id.message_text_view);
        mTextInputFormItem = view.findViewById(R.id.reason_form_item);
        mDateHintTextView = view.findViewById(R.id.date_hint_text_view);
        mDateFormItem = view.findViewById(R.id.cancellation_date_item);
        mBalanceTextView = view.findViewById(R.id.balance_text_view);
        mTransferBalanceCheckBox = view.findViewById(R.id.transfer_balance_check_box);
        mAmountBalanceFormItem = view.findViewById(R.id.refund_amount_balance);

        Button doneButton = view.findViewById(R.id.close_button);
        Button saveButton = view.findViewById(R.id.save_button);

        // Nothing is reported unless every form item passes its validators, so an invalid form
        // leaves the dialog open.
        saveButton.setOnClickListener(v -> {
            if (getForm().validateItemValues() && mListener != null) {
                mListener.onInputConfirmed(collectData());
            }
        });

        // Cancelling skips validation and does not collect any values.
        doneButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onInputCancelled();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both picker-backed items receive the child fragment manager before setupForm sets their
        // values.
        FragmentManager fragmentManager = getChildFragmentManager();
        mDateFormItem.setFragmentManager(fragmentManager);
        mAmountBalanceFormItem.setFragmentManager(fragmentManager);

        // The views found in onCreateView are already assigned by this point, so setupForm can use
        // them directly.
        setupForm();
    }

    /**
     * Does nothing if either the operation's config or the form is null. In that case the form
     * listener is left as it was.
     */
    private void setupForm() {
        MembershipOperation.FormConfig formConfig = mOperation.getFormConfig();
        Form form = getForm();
        if (formConfig != null && form != null) {
            // Detach the listener so value changes made while configuring the form are not reported.
            form.setListener(null);

            mMessageTextView.setText(formConfig.message);
            mDateHintTextView.setText(formConfig.dateHint);

            mMessageTextView.setVisibility(formConfig.isTextFieldVisible ? View.VISIBLE : View.GONE);
            mTextInputFormItem.setVisibility(formConfig.isTextFieldVisible ? View.VISIBLE : View.GONE);

            // The non-empty validator is added only when the field is shown, so a hidden reason
            // field cannot block saving.
            if (formConfig.isTextFieldVisible) {
                mTextInputFormItem.setValue(formConfig.initialTextValue);
                mTextInputFormItem.addValidator(new NonEmptyStringValidator());
            }

            mDateHintTextView.setVisibility(formConfig.isDateFieldVisible ? View.VISIBLE : View.GONE);
            mDateFormItem.setVisibility(formConfig.isDateFieldVisible ? View.VISIBLE : View.GONE);
            if (formConfig.isDateFieldVisible) {
                mDateFormItem.setValue(formConfig.initialDateValue);
                mDateFormItem.setMinDate(formConfig.minDateValue);
            }

            mBalanceTextView.setText(formConfig.initialBalanceTextValue);
            mBalanceTextView.setVisibility(formConfig.isBalanceVisible ? View.VISIBLE : View.GONE);

            // The checkbox appears only when the balance is shown and the amount field is not.
            // With both flags true, only the amount field is visible.
            mTransferBalanceCheckBox.setVisibility(formConfig.isBalanceVisible && !formConfig.isAmountFieldVisible ? View.VISIBLE : View.GONE);
            mAmountBalanceFormItem.setVisibility(formConfig.isAmountFieldVisible ? View.VISIBLE : View.GONE);

            if (formConfig.isAmountFieldVisible) {
                mInitialBalance = formConfig.initialAmountValue;

                boolean isRefund = mOperation.isRefund();
                // A refund can never exceed the current amount, while a balance change can go up
                // to the global maximum.
                double maxBalance = isRefund ? formConfig.initialAmountValue : MAX_SUBSCRIPTION_BALANCE;

                mAmountBalanceFormItem.setValue(formConfig.initialAmountValue);
                mAmountBalanceFormItem.addValidator(new NumberValidator(0, maxBalance));
                mAmountBalanceFormItem.setTitle(isRefund ? R.string.refund_balance : R.string.new_balance);
            }

            // The fragment itself is re-attached as the form listener only after every value has
            // been set.
            form.setListener(this);
        }
    }

    private MembershipOperation.RequestDetails collectData() {
        MembershipOperation.RequestDetails details = new MembershipOperation.RequestDetails();

        // Hidden fields are read too, so the result always holds a value for each field, whatever
        // was shown.
        Date date = mDateFormItem.getValue();

        details.mText = mTextInputFormItem.getValue();
        // Falls back to the current time when no date was chosen, for example when the date field
        // was hidden.
        details.mDate = date != null ? date : DateUtil.now();
        details.mTransferBalanceToStoreCredit = mTransferBalanceCheckBox.isChecked();
        details.mAmount = mAmountBalanceFormItem.getValue();

        return details;
    }

    /**
     * Implemented by the host to receive either the validated input or a cancellation.
     */
    public interface Listener {
        void onInputConfirmed(MembershipOperation.RequestDetails requestDetails);
        void onInputCancelled();
    }
}
