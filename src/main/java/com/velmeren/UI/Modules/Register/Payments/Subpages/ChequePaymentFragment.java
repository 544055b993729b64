/*
 * Cheque payment page. It collects a cheque number and a driver licence number, but only the
 * cheque number must be non-empty. It always records the full payment amount, with both values
 * packed as JSON into the payment's external transaction data. Tips are requested on this same
 * screen during setup, after the fields are bound.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.annotation.LayoutRes;

import com.velmeren.DB.Models.DBPayment;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.BaseProcessingPaymentFragment;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChequePaymentFragment extends BaseProcessingPaymentFragment {

    private EditText mCheckNumberEditText;
    private EditText mLicenceNumberEditText;

    @Override
    protected @LayoutRes int getLayoutId() {
        return R.layout.fragment_cheque_payment;
    }

    @Override
    protected void performAdditionalSetup(View contentView) {
        super.performAdditionalSetup(contentView);

        mCheckNumberEditText = contentView.findViewById(R.id.check_number);
        mLicenceNumberEditText = contentView.findViewById(R.id.driver_licence_number);

        promptForTipsOnCurrentScreen();
    }

    @Override
    public boolean validate() {
        // Whitespace-only input counts as empty after trim. The licence number is not checked at
        // all.
        String checkNumber = mCheckNumberEditText.getText().toString().trim();
        return !TextUtils.isEmpty(checkNumber);
    }

    @Override
    protected void showFailedValidationState() {
        // Only the cheque field shakes, because it is the only one validated.
        mCheckNumberEditText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake));
    }

    @Override
    public void processPayment() {
        String checkNumber = mCheckNumberEditText.getText().toString().trim();
        String driverLicenceNumber = mLicenceNumberEditText.getText().toString().trim();
        // There is no partial amount on this page; the whole remaining payment is taken.
        DBPayment payment = preparePayment(getFullPaymentAmount());

        // For example, cheque 1042 with no licence gives
        // {"checkNumber":"1042","driverLicenseNumber":""}. An empty licence is stored as an empty
        // string, and HashMap does not fix the key order.
        Map<String, String> externalTransactionData = new HashMap<>();
        externalTransactionData.put("checkNumber", checkNumber);
        externalTransactionData.put("driverLicenseNumber", driverLicenceNumber);
        payment.externalTransactionData = new JSONObject(externalTransactionData).toString();

        onPaymentPrepared(payment);
    }

    /**
     * Null means this page handles no key input.
     */
    @Override
    public KeyInputReadyFrameLayout getKeyInputHandler() {
        return null;
    }
}
