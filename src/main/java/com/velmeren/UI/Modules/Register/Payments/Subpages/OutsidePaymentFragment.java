/*
 * Records a payment taken outside the register, tagged with a card type chosen from a list that
 * defaults to Other. Setup asks for tips on the same screen. processPayment builds the payment
 * with the charity amount and a JSON summary, then passes it to onPaymentPrepared.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.view.View;

import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.BaseProcessingPaymentFragment;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OutsidePaymentFragment extends BaseProcessingPaymentFragment {
    private OptionFormItem mCardTypeItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_outside_payment;
    }

    @Override
    protected void performAdditionalSetup(View view) {
        super.performAdditionalSetup(view);

        mCardTypeItem = view.findViewById(R.id.card_type_item);
        mCardTypeItem.setOptionsModels(DBPayment.OutsidePaymentType.getAllAvailable());
        mCardTypeItem.setValue(DBPayment.OutsidePaymentType.Other);

        promptForTipsOnCurrentScreen();
    }

    @Override
    public void processPayment() {
        // Always use full payment amount.
        double paymentAmount = getFullPaymentAmount();
        DBPayment payment = preparePayment(paymentAmount);
        // The charity amount kept by the base class is copied onto the payment.
        payment.setCharityAmount(getCharityAmount());

        // The card type id and formatted amount are stored as a JSON object string; key order
        // follows the HashMap, not insertion order.
        Map<String, Object> transactionData = new HashMap<>();
        transactionData.put("CardType", ((DBPayment.OutsidePaymentType)mCardTypeItem.getValue()).id);
        transactionData.put("Amount", Money.formatDecimal(paymentAmount));

        payment.externalTransactionData = new JSONObject(transactionData).toString();

        onPaymentPrepared(payment);
    }
}
