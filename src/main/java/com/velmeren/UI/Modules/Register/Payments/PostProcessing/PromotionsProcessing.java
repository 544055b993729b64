/*
 * Sends the given promotion ids to the server through UsePromotionTask, while a status fragment
 * shows the localized title. onInit starts the task at once. On failure it shows the error and
 * calls goBack; otherwise it reports success through the base class callback.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.Syncronization.Specific.Promotions.UsePromotionTask;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.SimpleStatusPostProcessingFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.ICJsonTask;

import java.util.List;

public class PromotionsProcessing extends PostPaymentsProcessing {
    /**
     * The list is held as passed in and is not copied.
     */
    private final List<Integer> mPromotionIds;

    public PromotionsProcessing(List<Integer> promotionIds) {
        mPromotionIds = promotionIds;

        String title = LocalizationManager.getString(R.string.promotions_processing);
        setTitle(title);

        SimpleStatusPostProcessingFragment statusFragment = new SimpleStatusPostProcessingFragment();
        statusFragment.setStatusText(title);

        setFragment(statusFragment);
    }

    @Override
    public void onInit() {
        execute();
    }

    @Override
    public void execute() {
        // Every call to execute creates and runs a new task, so calling it twice sends the
        // promotions twice.
        new UsePromotionTask(mPromotionIds, new TaskCompletionListener() {
            @Override
            public void onCompleted(ICJsonTask task, boolean success, String message) {
                // goBack runs onStop and pops the fragment only if the back button was built.
                // Otherwise the status fragment stays on screen after the error dialog.
                if (!success) {
                    ICAlertDialog.error(message);
                    goBack();
                    return;
                }

                onSuccess();
            }
        }).execute();
    }
}
