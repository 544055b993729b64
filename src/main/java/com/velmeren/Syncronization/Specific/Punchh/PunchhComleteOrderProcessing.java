/*
 * Runs the Punchh complete-order step after payment, showing a status fragment titled with the
 * redeeming-rewards string while it works. execute first makes sure the order's customer is
 * synced, putting it to the server if it is not, and then posts the order with
 * PunchhCompleteOrderTask. On success the order gets the earned points and barcode from the reply,
 * and the processing reports success. On failure the fragment shows the error and offers skip. The
 * web task that is currently running is kept so that skip can stop it.
 */
package com.velmeren.Syncronization.Specific.Punchh;

import android.content.Context;
import android.widget.Button;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.Punchh.PunchhManager.CompleteOrderResponse;
import com.velmeren.Syncronization.Specific.SingleCustomerPutTask;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.SimpleStatusPostProcessingFragment;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.PostPaymentsProcessing;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.ICJsonTask;
import com.velmeren.isskit.Webservice.WebTask;

public class PunchhComleteOrderProcessing extends PostPaymentsProcessing implements SimpleStatusPostProcessingFragment.EventListener {
    /**
     * The task started most recently, either the customer put or the order task; skip stops it.
     */
    private WebTask mCurrentTask;
    private final DBOrder mOrder;

    public PunchhComleteOrderProcessing(DBOrder order) {
        mOrder = order;

        setupProcessingFragment();
    }

    private void setupProcessingFragment() {
        String title = LocalizationManager.getString(R.string.redeeming_punchh_rewards);

        setTitle(title);

        PunchhPostProcessingFragment processingFragment = new PunchhPostProcessingFragment();
        processingFragment.setStatusText(title);

        setFragment(processingFragment);

        processingFragment.setListener(this);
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

        // The order task is built before the customer check so the put callback can start it once
        // the customer is on the server.
        WebTask completeOrderTask = new PunchhCompleteOrderTask(mOrder, new TaskWithResultCompletionListener<CompleteOrderResponse>() {
            @Override
            public void onCompleted(ICJsonTask task, boolean success, String error, CompleteOrderResponse result) {
                if (!success) {
                    // On failure the status text becomes the error and skip is enabled at once
                    // rather than after the fragment's delay; the error dialog also gets the task.
                    PunchhPostProcessingFragment fragment = (PunchhPostProcessingFragment)getFragment();
                    if (fragment != null) {
                        fragment.setStatusText(error);
                        fragment.setSkipAllowed(true);
                        fragment.invalidateView();
                    }
                    ICAlertDialog.showSendErrorDialog(error, task);
                    return;
                }

                // Points and barcode are written only for the fields the reply carries; a null
                // order or result still ends in success.
                DBOrder order = getOrder();
                if (order != null) {
                    if (result != null) {
                        if (result.userInfo != null) {
                            order.earnedRewardPoints = result.userInfo.points_earned;
                        }
                        if (result.barcode != null) {
                            order.setBarcode(result.barcode);
                        }
                    }
                }

                onSuccess();
            }
        });

        DBCustomer customer = mOrder.getCustomer();

        // The order task only runs after the customer put succeeds and the order reloads the
        // customer; if that put fails, the error is shown and skip becomes available.
        if (!DBCustomer.isValidSyncedCustomer(customer)) {
            WebTask customerSyncTask = new SingleCustomerPutTask(customer, (success, error, customerID) -> {
                if (success) {
                    mOrder.reloadCustomerData();
                    executeWebTask(completeOrderTask);
                } else {
                    PunchhPostProcessingFragment fragment = (PunchhPostProcessingFragment)getFragment();
                    if (fragment != null) {
                        fragment.setStatusText(error);
                        fragment.setSkipAllowed(true);
                        fragment.invalidateView();
                    }
                }
            });
            executeWebTask(customerSyncTask);
        } else {
            executeWebTask(completeOrderTask);
        }
    }

    private void executeWebTask(WebTask task) {
        setCurrentTask(task);
        task.execute();
    }

    @Override
    public void onRetry() {
        // Retry reruns the whole flow, so an unsynced customer is put again before the order task.
        execute();
    }

    @Override
    public void onSkip() {
        LogManager.log("Punchh complete order processing skipped");

        // Stopping PunchhCompleteOrderTask clears its listener, so its late reply does not report
        // again after skip.
        WebTask task = getCurrentTask();
        if (task != null) {
            task.stop();
        }

        onSuccess();
    }

    public void setCurrentTask(WebTask currentTask) {
        mCurrentTask = currentTask;
    }

    public WebTask getCurrentTask() {
        return mCurrentTask;
    }

    @Override
    public Button getLeftButton(Context context) {
        return null;
    }
}
