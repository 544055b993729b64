/*
 * Embeds a house account form in redeem mode as a child fragment and routes the kiosk's pay button
 * through it. validateInput uses the form's own checks, and processPayment calls apply, which
 * leads to houseAccountRequestCompleted. That method sends a gift card web payment for the full
 * amount using the account's code. onWebPaymentCompleted then builds the payment for the page's
 * listener or reports the error. A progress dialog covers the time between sending the request and
 * the response.
 */
package com.velmeren.UI.Modules.SelfOrdering.Checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.HouseAccountFragment;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.PaymentPages.PaymentMethodPageFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Kiosk payment from the customer's house account: the customer identifies the account (card
 * number, phone and PIN, or fingerprint) on the house account form; once the back office returns
 * the account, the amount due is charged to it like a store gift card.
 */
public class SelfOrderingHouseAccountPaymentFragment extends PaymentMethodPageFragment
        implements HouseAccountFragment.EventListener, WebPaymentTask.WebPaymentCompletionListener {

    /**
     * One form per page instance; each onCreateView puts this same instance into the container
     * again.
     */
    private final HouseAccountFragment mHouseAccountFragment = createHouseAccountFragment();

    private HouseAccountFragment createHouseAccountFragment() {
        HouseAccountFragment fragment = new HouseAccountFragment();
        fragment.setLayoutResId(R.layout.fragment_so_house_account);
        fragment.setFormMode(HouseAccountFragment.FormMode.Redeem);
        fragment.setListener(this);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The popup_container layout provides R.id.container for the form.
        View rootView = inflater.inflate(R.layout.popup_container, container, false);
        getChildFragmentManager().beginTransaction().replace(R.id.container, mHouseAccountFragment).commit();
        return rootView;
    }

    @Override
    public boolean validateInput() {
        return mHouseAccountFragment.validateItemValues();
    }

    /** Looks the account up; the charge follows in houseAccountRequestCompleted. */
    @Override
    public void processPayment() {
        mHouseAccountFragment.apply();
    }

    @Override
    public void houseAccountItemCreated(DBCustomer customer, DBOrderItem createdItem) {
    }

    @Override
    public void houseAccountRequestCompleted(DBCustomer customer, DBGiftCard houseAccount) {
        // Without an order or an account nothing is charged and no progress dialog is shown.
        if (getOrder() == null || houseAccount == null) {
            return;
        }
        // An order without a valid customer takes the account's customer; an existing valid
        // customer is kept.
        if (customer != null && !DBCustomer.isValidCustomer(getOrder().getCustomer())) {
            getOrder().setCustomer(customer);
        }

        // The back office identifies the account by its code under the "code" key.
        Map<String, Object> params = new HashMap<>();
        params.put("code", houseAccount.giftCardCode);
        WebPaymentTask task = WebPaymentTask.createForOrder(WebPaymentTask.WebPaymentType.GiftCard, getOrder(), null,
                getFullPaymentAmount(), isRefund(), true, params, this);
        ICProgressDialog.processing();
        task.execute();
    }

    @Override
    public void onWebPaymentCompleted(WebPaymentTask task, boolean success, String errorMessage, WebPaymentTask.WebPaymentResponse response) {
        ICProgressDialog.dismiss();
        if (!success) {
            ICAlertDialog.toastError(errorMessage);
            if (getListener() != null) {
                getListener().onPaymentMethodPagePaymentError(errorMessage);
            }
            return;
        }

        // The payment uses the amount the response reports. It keeps the transaction data and the
        // web payment type, so the payment shows where it came from.
        DBPayment payment = preparePayment(response.amount);
        payment.externalTransactionData = response.transactionData;
        payment.getCustomAttributes().webPaymentTypeId = response.type.getValue();
        notifyListenerOfFinishedPayment(payment);
    }
}
