/*
 * Post-payment step that reports a finished order to the Thanx completion endpoint and shows
 * progress in a ThanxPostProcessingFragment. The constructor sets the title and status text, using
 * a returning-order message for refunds, and registers itself as the fragment's listener. onInit
 * and onRetry both call execute, which starts a ThanxCompleteOrderTask and keeps it in
 * mCurrentTask. On failure the fragment shows the error, skip is enabled and an error dialog
 * appears; success and skip both end in onSuccess, and skip stops the running task first.
 */
package com.velmeren.Syncronization.Specific.Thanx;

import android.content.Context;
import android.widget.Button;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.SimpleStatusPostProcessingFragment;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.PostPaymentsProcessing;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.HashMap;
import java.util.Map;

public class ThanxCompleteOrderProcessing extends PostPaymentsProcessing
        implements SimpleStatusPostProcessingFragment.EventListener {

    /**
     * May be null: the fragment then shows the submitting message, and execute logs and returns
     * without sending a request.
     */
    private final DBOrder mOrder;

    private WebTask mCurrentTask;


    public ThanxCompleteOrderProcessing(DBOrder order) {
        mOrder = order;
        setupProcessingFragment();
    }

    private void setupProcessingFragment() {
        setTitle(LocalizationManager.getString(R.string.loyalty_points_for_purchase));

        ThanxPostProcessingFragment fragment = new ThanxPostProcessingFragment();

        int statusResId = R.string.submitting_order_for_thanx;
        if (mOrder != null && mOrder.isRefund()) {
            statusResId = R.string.returning_order_for_thanx;
        }

        fragment.setStatusText(LocalizationManager.getString(statusResId));

        setFragment(fragment);

        fragment.setListener(this);
    }

    @Override
    public void onInit() {
        execute();
    }

    @Override
    public void execute() {
        if (mOrder == null) {
            LogManager.log("Order is null");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        DBOrder.OrderCustomerInfo customerInfo = mOrder.getCustomerInfo();

        // Without customer info, the params map is sent empty.
        if (customerInfo != null) {
            params.put("thanxUserId", customerInfo.thanxUserId);
        }

        WebTask task = new ThanxCompleteOrderTask(mOrder, params, (completedTask, success, errorMessage) -> {
            if (!success) {
                // The cast holds because setupProcessingFragment installed a
                // ThanxPostProcessingFragment.
                ThanxPostProcessingFragment fragment = (ThanxPostProcessingFragment) getFragment();
                if (fragment != null) {
                    fragment.setStatusText(errorMessage);
                    fragment.setSkipAllowed(true);
                    fragment.invalidateView();
                }

                // The dialog is shown even when the fragment is gone; returning here leaves the
                // step waiting for retry or skip.
                ICAlertDialog.showSendErrorDialog(errorMessage, completedTask);
                return;
            }

            onSuccess();
        });

        executeWebTask(task);
    }

    private void executeWebTask(WebTask task) {
        // Stored before execution so that onSkip can stop it; each retry replaces the previous
        // task.
        setCurrentTask(task);
        task.execute();
    }

    @Override
    public void onRetry() {
        execute();
    }

    @Override
    public void onSkip() {
        LogManager.log("Thanx complete order processing skipped");

        WebTask currentTask = getCurrentTask();
        if (currentTask != null) {
            // Stopping clears the task's listener, so a response arriving later triggers neither
            // the failure branch nor onSuccess a second time.
            currentTask.stop();
        }

        onSuccess();
    }

    public void setCurrentTask(WebTask task) {
        mCurrentTask = task;
    }

    public WebTask getCurrentTask() {
        return mCurrentTask;
    }

    @Override
    public Button getLeftButton(Context context) {
        return null;
    }
}
