/*
 * Two steps drive the class, and mMode links them: performAccountOperation checks the phone,
 * records the mode and starts a HouseAccountTask that always sends the Get operation, with this
 * object as its listener. onHouseAccountRequestCompleted then reports a failure, or, for LoadMoney
 * only, builds a zero-amount item from the reply. performAccountOperation must run before the
 * reply arrives, because the reply reads the mode it stored.
 */
package com.velmeren.Helpers;

import android.text.TextUtils;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.HouseAccountTask;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.HouseAccountFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

/**
 * Works with a customer's prepaid (house) account on the back office, which finds the account by
 * the customer's cell phone. Loading money gives an order item that adds money to the account.
 */
public class PrepaidAccountHelper implements HouseAccountTask.HouseAccountCompletionListener {

    public interface EventListener {
        /**
         * The account cannot be found without the customer's cell phone.
         */
        void onCustomerPhoneMissing(DBCustomer customer);

        void onError(Exception exception);

        void onAccountOrderItemCreated(DBCustomer customer, DBOrderItem orderItem);
    }

    private final DBCustomer mCustomer;
    private final EventListener mListener;
    /**
     * Read when the reply arrives. On success, any mode other than LoadMoney ends with no listener
     * call at all.
     */
    private HouseAccountFragment.FormMode mMode;

    public PrepaidAccountHelper(DBCustomer customer, EventListener listener) {
        mCustomer = customer;
        mListener = listener;
    }

    public void performAccountOperation(HouseAccountFragment.FormMode mode) {
        // An empty or null phone stops here, before any request is sent and before mMode is set.
        if (TextUtils.isEmpty(mCustomer.cellPhone)) {
            mListener.onCustomerPhoneMissing(mCustomer);
            return;
        }

        mMode = mode;

        HouseAccountTask.HouseAccountInfo info = new HouseAccountTask.HouseAccountInfo();
        // Every mode asks with Get; the mode only matters once the reply is back.
        info.operation = HouseAccountTask.AccountOperation.Get.getValue();
        info.firstName = mCustomer.firstName;
        info.lastName = mCustomer.lastName;
        info.email = mCustomer.email;
        // The stored phone goes through getNumericString before it is sent, not as typed.
        info.cellPhone = LocalizationManager.getNumericString(mCustomer.cellPhone);

        LogManager.log("Prepaid account %s request for %s", mode, mCustomer);
        new HouseAccountTask(info, this).execute();
    }

    @Override
    public void onHouseAccountRequestCompleted(HouseAccountTask task, boolean success, String errorMessage, HouseAccountTask.HouseAccountResponse response) {
        if (!success) {
            mListener.onError(new Exception(errorMessage));
            return;
        }

        if (mMode != HouseAccountFragment.FormMode.LoadMoney) {
            return;
        }

        // The amount is set on the item in the register.
        DBOrderItem item = response != null && response.houseAccount != null
                ? HouseAccountFragment.createHouseAccountItem(0, response)
                : null;
        // The item is null when the reply lacks a response or a houseAccount, or when
        // createHouseAccountItem returns null; each case is reported as the deposit error.
        if (item == null) {
            mListener.onError(new Exception(LocalizationManager.getString(R.string.deposit_no_gift_card_error)));
            return;
        }

        // The customer in the reply is preferred, falling back to the one this helper was built
        // with.
        mListener.onAccountOrderItemCreated(response.customer != null ? response.customer : mCustomer, item);
    }
}
