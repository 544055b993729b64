/*
 * Takes an account reference id, sends a credit-loan web payment for the requested amount and
 * turns the reply into a payment record. Pressing Pay checks the id, swaps the input for a wait
 * indicator and passes the id, with a snapshot of the order, to a WebPaymentTask. The nested model
 * classes build the snapshot, which is turned into a map and nested under one request key. On
 * success the raw transaction data is kept on the payment, and when it parses, its ids and masked
 * account number are copied onto the payment as well. On failure the error is shown and a
 * cancelled payment is reported.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreditLoanPaymentFragment extends PaymentMethodPageFragment {

    private EditText mAccountReferenceIdEditText;
    private TextView mTotalTextView;
    private Button mPayButton;

    private RelativeLayout mWaitContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credit_loan_payment, container, false);

        mTotalTextView = (TextView)view.findViewById(R.id.total_text_view);
        mAccountReferenceIdEditText = (EditText)view.findViewById(R.id.account_reference_id);
        mPayButton = (Button)view.findViewById(R.id.pay_button);
        mWaitContainer = (RelativeLayout)view.findViewById(R.id.waitContainer);

        mPayButton.setOnClickListener(mPayButtonClickListener);
        // The screen starts with the input and Pay button visible and the wait indicator hidden;
        // the total shows the requested payment amount rather than the order total.
        mAccountReferenceIdEditText.setVisibility(View.VISIBLE);
        mPayButton.setVisibility(View.VISIBLE);
        mWaitContainer.setVisibility(View.GONE);

        mTotalTextView.setText(String.format("%s: %s", LocalizationManager.getString(R.string.gift_card_total), Money.formatCurrency(getRequestedPaymentAmount())));

        return view;
    }

    View.OnClickListener mPayButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Surrounding whitespace is trimmed, so an id made only of spaces counts as empty: the
            // field shakes and nothing is sent.
            String accountReferenceId = mAccountReferenceIdEditText.getText().toString().trim();

            if(TextUtils.isEmpty(accountReferenceId)) {
                Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.default_shake);
                mAccountReferenceIdEditText.startAnimation(shakeAnimation);
                return;
            }
            // Hiding the input and button keeps a second request from being sent while this one
            // runs.
            mAccountReferenceIdEditText.setVisibility(View.GONE);
            mPayButton.setVisibility(View.GONE);
            mWaitContainer.setVisibility(View.VISIBLE);
            processChequePayment(accountReferenceId);
        }
    };


    private void processChequePayment(String accountReferenceId) {
        DBOrder order = getOrder();
        // The model is flattened to a map and placed under the "creditLoanRequest" key of the task
        // parameters.
        VyzeCredit.VyzeCreditLoanRequest vyzeRequestModel = new VyzeCredit.VyzeCreditLoanRequest(accountReferenceId, order);
        Map<String, Object> request = JsonParser.toMap(vyzeRequestModel);

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("creditLoanRequest", request);

        // The refund flag is true only for a negative order total, e.g. -15.00.
        WebPaymentTask task = new WebPaymentTask(
            WebPaymentTask.WebPaymentType.CreditLoan,
            order.customerId,
            null,
            getRequestedPaymentAmount(),
            order.total < 0 ,
            false,
            requestParams,
            new WebPaymentTask.WebPaymentCompletionListener() {
                @Override
                public void onWebPaymentCompleted(WebPaymentTask task, boolean success, String errorMessage, WebPaymentTask.WebPaymentResponse response) {
                    if(success) {
                        // The payment takes the amount from the response, not the requested
                        // amount.
                        DBPayment payment = preparePayment(response.amount);

                        // transactionData is stored raw either way; the id and masked-number
                        // fields are filled only when it parses into CreditLoanResponse.
                        CreditLoanResponse loanResponse = JsonParser.fromJson(response.transactionData, CreditLoanResponse.class);

                        payment.externalTransactionData = response.transactionData;
                        payment.getCustomAttributes().webPaymentTypeId = response.type.getValue();
                        if(loanResponse != null) {
                            // The account reference id becomes the authorization id, and the loan
                            // transaction id becomes the capture id.
                            payment.authorizationTransactionId = loanResponse.accountReferenceId;
                            payment.captureTransactionId = loanResponse.transactionId;
                            payment.maskedCardNumber =
                                TransactionReceiptData.factaCompliantMaskedCardNumber(loanResponse.accountNumber);
                        }

                        notifyListenerOfFinishedPayment(payment);
                    } else {
                        ICAlertDialog.toastError(errorMessage);
                        notifyListenerOfCancelledPayment(null);
                    }
                }
            }
        );
        task.execute();
    }

    //region VyzeCredit Request Model
    @SuppressWarnings("unused")
    public static class VyzeCredit {
        /**
         * Request models sent as JSON; their fields are public, and each class keeps a no-argument
         * constructor that the copying constructors chain to through this().
         */
        public static class VyzeCreditLoanRequest {
            public String accountReferenceId;
            public VyzeOrder order;

            public VyzeCreditLoanRequest() {}

            public VyzeCreditLoanRequest(String accountReferenceId, DBOrder order) {
                this();
                this.accountReferenceId = accountReferenceId;
                this.order = new VyzeOrder(order);
            }
        }

        /**
         * items starts as an empty list, so an instance made with the no-argument constructor
         * never holds a null item list.
         */
        public static class VyzeOrder {
            public String temporaryOrderId;
            public double tax;
            public double total;
            public VyzeShipping shippingDetails;
            public List<VyzeOrderItem> items = new ArrayList<>();

            public VyzeOrder() {}

            public VyzeOrder(DBOrder order) {
                this();
                this.temporaryOrderId = order.temporaryOrderId;
                this.total = order.total;
                // Both tax fields are summed, e.g. 2.00 + 0.50 gives 2.50.
                this.tax = order.tax + order.taxes;
                // Shipping details are filled only for orders that ship and stay null otherwise.
                if(order.getShippingOption() == Shipping.Type.Ship) {
                    this.shippingDetails = new VyzeShipping(order.getShippingInfo());
                }
                // Each order item is mapped to one item model.
                this.items = ListHelper.select(order.getItems(), new ListHelper.ItemDelegate<DBOrderItem, VyzeOrderItem>() {
                            @Override
                            public VyzeOrderItem getItem(DBOrderItem orderItem) {
                                return new VyzeOrderItem(orderItem);
                            }
                        });
            }
        }

        public static class VyzeOrderItem {
            public String name;
            public double price;
            public double quantity;
            public String sku;

            public VyzeOrderItem() {}

            public VyzeOrderItem(DBOrderItem item) {
                this();
                // Price comes from getFullPrice; quantity is a double, so fractional quantities
                // pass through unchanged.
                this.price = item.getFullPrice();
                this.quantity = item.quantity;
                this.name = item.name;
                this.sku = item.sku;
            }
        }

        public static class VyzeShipping {
            public String address1;
            public String address2;
            public String city;
            public String zip;
            public String stateCode;

            public VyzeShipping() {}

            public VyzeShipping(Shipping.Info info) {
                this();
                this.city = info.city;
                this.address1 = info.address;
                this.address2 = info.address2;
                this.zip = info.zip;
                // stateCode stays null when no state is set, instead of failing on the missing
                // state.
                this.stateCode = info.state == null ? null : info.state.abbreviation;
            }
        }
    }
    //endregion

    public static class CreditLoanResponse {
        /**
         * Parsed from the response's transaction data; provider and data are not read in this
         * fragment.
         */
        public String accountReferenceId;
        public String transactionId;
        public Integer provider;
        public String accountNumber;
        public Object data;
    }
}
