/*
 * Moves the check-ins of the given order items to a target state after payment, through
 * EZLinksSyncManager. Progress events update the status fragment with a running count. Success and
 * error both end with onSuccess, so a failed check-in update shows an alert but does not stop the
 * flow.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.EZLinks.EZLinksSyncManager;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.SimpleStatusPostProcessingFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.List;

public class EtnCheckInsFinalizeProcessing extends PostPaymentsProcessing {

    private EZLinksSyncManager.EZTeeProCheckIn.State mEntCheckInStateToSet;
    private List<DBOrderItem> mItemsWithEtnCheckIns;

    /**
     * Counts progress events since construction; each event raises it before it is shown, so the
     * first status reads 1.
     */
    private int mCounter = 0;

    public EtnCheckInsFinalizeProcessing(EZLinksSyncManager.EZTeeProCheckIn.State checkInStateToSet, List<DBOrderItem> itemsWithCheckIns) {
        mItemsWithEtnCheckIns = itemsWithCheckIns;
        mEntCheckInStateToSet = checkInStateToSet;

        String title = LocalizationManager.getString(R.string.etn_finalizing_checkin);
        setTitle(title);

        SimpleStatusPostProcessingFragment fragment = new SimpleStatusPostProcessingFragment();
        fragment.setStatusText(title);
        setFragment(fragment);
    }

    @Override
    public void onInit() {
        execute();
    }

    @Override
    public void execute() {
        // Without an order nothing is changed, and the step still completes.
        if (getOrder() == null) {
            LogManager.log("No order, skipping");
            notifyCallbackWithSuccess();
            return;
        }

        EZLinksSyncManager.changeEztProCheckInStateForItems(mEntCheckInStateToSet, mItemsWithEtnCheckIns, new Callback() {
            @Override
            public void onSuccess(Object o) {
                notifyCallbackWithSuccess();
            }

            @Override
            public void onProgress(Object o) {
                String statusText = String.format("%s: %s", LocalizationManager.getString(R.string.etn_finalizing_checkin), ++mCounter);
                SimpleStatusPostProcessingFragment fragment = (SimpleStatusPostProcessingFragment) getFragment();
                if (null != fragment) {
                    fragment.setStatusText(statusText);
                    fragment.invalidateView();
                }
            }

            @Override
            public void onError(Exception e) {
                // A null exception is shown as Unknown error; the step then completes as a success
                // anyway.
                ICAlertDialog.error(String.format("%s: %s", LocalizationManager.getString(R.string.etn_finalizing_checkin_failed), e != null ? e.getMessage() : "Unknown error"));
                notifyCallbackWithSuccess();
            }
        });
    }

    private void notifyCallbackWithSuccess() {
        onSuccess();
    }
}
