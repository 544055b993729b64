/*
 * Redeems a Thanx reward for the order's full amount due without cashier input. The action button
 * is hidden and the description shows a please-wait text. Processing starts when the view is
 * created, unless the company needs a charity request for the order first. processBonuses reads
 * the Thanx user and reward ids from the order's customer info, flags whether the reward is one of
 * the account's points products, and runs a web payment task. Success turns the task's data into a
 * payment; failure shows the message in the error container and enters Error.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.HashMap;
import java.util.Map;

public class ThanxRewardPointsPaymentFragment extends RewardPointsPaymentFragment {
    private LinearLayout mErrorContainer;
    private TextView mErrorMessageTextView;
    private TextView mDescriptionTextView;
    private Button mRetryButton;

    @Override
    protected WebPaymentTask.WebPaymentType getWebPaymentType() {
        return WebPaymentTask.WebPaymentType.Thanx;
    }

    @Override
    protected void updateControlsVisibility() {
        super.updateControlsVisibility();

        if (mActionButton != null) {
            mActionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // A null view from the base class means there is nothing to look up.
        if (view == null) {
            return null;
        }

        mDescriptionTextView = (TextView) view.findViewById(R.id.description_text_view);
        mErrorContainer = (LinearLayout) view.findViewById(R.id.errorContainer);
        mErrorMessageTextView = (TextView) view.findViewById(R.id.errorMessageTextView);
        mRetryButton = (Button) view.findViewById(R.id.retryButton);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated is not called here; the description layout is shown directly, and
        // then processing may start.
        if (mDescriptionLayout != null) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
        }

        invalidateView();

        if (!DBCompany.isCharityRequestNeeded(getOrder())) {
            startProcess();
        }
    }

    @Override
    protected void invalidateView() {
        if (getView() == null) {
            return;
        }

        State state = getState();

        // The description always shows the please-wait string, the error container is visible only
        // in Error, and the retry button stays hidden in every state.
        mDescriptionTextView.setText(LocalizationManager.getString(R.string.please_wait));

        mErrorContainer.setVisibility(state == State.Error ? View.VISIBLE : View.GONE);
        mRetryButton.setVisibility(View.GONE);
    }

    @Override
    protected void processBonuses() throws Exception {
        // Refunds are rejected by throwing, which startProcess turns into the Error state.
        if (isRefund()) {
            throw new Exception(LocalizationManager.getString(R.string.refund_is_not_allowed));
        }

        DBOrder order = getOrder();
        DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
        // Missing customer or account info returns silently: no request is sent and the state is
        // unchanged.
        if (customerInfo == null) {
            return;
        }

        CustomerInfo.AccountInfo accountInfo = customerInfo.getAccountInfo();
        if (accountInfo == null) {
            return;
        }

        // The whole amount still to pay is redeemed; zero or a negative amount is rejected.
        double paymentAmount = order.getTotalToPay();
        if (paymentAmount <= 0) {
            throw new Exception(LocalizationManager.getString(R.string.zero_payments_are_not_allowed));
        }

        WebPaymentTask.WebPaymentCompletionListener completionListener = (source, isSuccessful, error, data) -> {
            if (isSuccessful) {
                DBPayment payment = preparePayment(data);
                payment.getCustomAttributes().webPaymentTypeId = data.type.getValue();
                onPaymentPrepared(payment);
            } else {
                mErrorMessageTextView.setText(error);
                setState(State.Error);
            }
        };

        Map<String, Object> customParams = new HashMap<>();
        // True when any of the account's points products has an id equal to the selected reward
        // id.
        boolean isPointsProduct = ListHelper.firstOrDefault(accountInfo.account.pointsProducts, rewardProduct -> rewardProduct.id.equals(customerInfo.thanxRewardId)) != null;

        customParams.put("thanxUserId", customerInfo.thanxUserId);
        customParams.put("thanxRewardId", customerInfo.thanxRewardId);
        customParams.put("thanxIsPointsProduct", isPointsProduct);

        WebPaymentTask paymentTask = WebPaymentTask.createForOrder(getWebPaymentType(), order, null, paymentAmount, false, true, customParams, completionListener);

        paymentTask.execute();
    }

    @Override
    protected void startProcess() {
        try {
            processBonuses();
        } catch (Exception exception) {
            mErrorMessageTextView.setText(exception.getMessage());
            setState(State.Error);
            LogManager.log("Failed to initiate payment automatically: %s", exception.getMessage());
        }
    }
}
