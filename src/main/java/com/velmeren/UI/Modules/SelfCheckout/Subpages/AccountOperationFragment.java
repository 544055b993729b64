package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.HouseAccountTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;

/**
 * Adds balance to a queue of house accounts one at a time. Each request starts only after the
 * previous one ends.
 */
public class AccountOperationFragment extends ICFragment {
    private View mWaitView;

    public interface EventListener extends ICFragment.EventListener {
        void onAccountProcessingComplete();
    }

    private ArrayList<DBOrderItem> mAccountsToProcess = new ArrayList<>();
    /**
     * -1 means no run has started since the last reset.
     */
    private int mCurrentIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_selfcheckout_account_operation, container, false);

        mWaitView = rootView.findViewById(R.id.waitContainer);

        return rootView;
    }

    /**
     * Clears the queue between runs. A request already in flight still completes and calls back.
     */
    public void reset() {
        mAccountsToProcess.clear();
        mCurrentIndex = -1;
    }

    public void addAccountToProcess(DBOrderItem item) {
        mAccountsToProcess.add(item);
    }

    /**
     * With an empty queue, completion is reported immediately and no request is sent.
     */
    public void processAccounts() {
        if (mAccountsToProcess.size() > 0) {
            mCurrentIndex = 0;
            processAccount();
        } else if (getListener() != null) {
            ((EventListener) getListener()).onAccountProcessingComplete();
        }
    }

    /**
     * Only items with a positive giftCardId send a request; other items are skipped. The index
     * advances on success, failure or skip, and completion fires after the last item.
     */
    private void processAccount() {
        DBOrderItem orderItem = mAccountsToProcess.get(mCurrentIndex);

        if (orderItem != null && orderItem.giftCardId > 0) {
            HouseAccountTask.HouseAccountInfo info = new HouseAccountTask.HouseAccountInfo();
            info.amount = orderItem.getPrice();
            info.accountId = orderItem.giftCardId;
            // The balance added is the order item's price.
            info.operation = HouseAccountTask.AccountOperation.AddBalance.getValue();

            new HouseAccountTask(info, new HouseAccountTask.HouseAccountCompletionListener() {
                @Override
                public void onHouseAccountRequestCompleted(HouseAccountTask task, boolean success, String errorMessage, HouseAccountTask.HouseAccountResponse response) {
                    // A failed request shows its error, and the run goes on to finish the sale.
                    if (!success) {
                        ICAlertDialog.toastError(errorMessage);
                    }
                    processNextAccount();
                }
            }).execute();
        } else {
            processNextAccount();
        }
    }

    private void processNextAccount() {
        mCurrentIndex++;

        if (mCurrentIndex >= mAccountsToProcess.size()) {
            if (getListener() != null) {
                ((EventListener) getListener()).onAccountProcessingComplete();
            }
        } else {
            processAccount();
        }
    }
}
