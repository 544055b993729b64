/*
 * Wraps an Astro rewards request as a general web task, handing the fetch to
 * AstroRewardsSyncManager and passing its result to an AstroResultListener. The customer's server
 * id is exposed through ICustomerWebTask.
 */
package com.velmeren.Syncronization.Specific.Astro;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Syncronization.Managers.AstroRewardsSyncManager;
import com.velmeren.isskit.Webservice.ICustomerWebTask;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.List;

public class GetAstroRewardsWrapperTask extends WebTask implements ICustomerWebTask {
    private final DBCustomer mCustomer;
    private AstroResultListener mListener;

    public GetAstroRewardsWrapperTask(DBCustomer customer, AstroResultListener listener) {
        super();

        mCustomer = customer;
        mListener = listener;
    }

    @Override
    public void execute() {
        // The manager's callback passes this wrapper, not the inner task, to the listener, so
        // callers see the task they started.
        AstroRewardsSyncManager.requestAstroRewards(mCustomer, (task, success, messages, result) -> {
            AstroResultListener listener = mListener;
            if (listener != null) {
                listener.onResult(this, success, messages, result);
            }
        });
    }

    @Override
    public void stop() {
        // A result that arrives after stop() is dropped, because the callback reads the field only
        // when the result comes in.
        mListener = null;

        super.stop();
    }

    @Override
    public Integer getCustomerId() {
        // This can be a missing id for a customer not yet synced. The inner request resolves that
        // case itself.
        return mCustomer.serverId;
    }

    public interface AstroResultListener {
        void onResult(GetAstroRewardsWrapperTask task, boolean success, String message, List<GetAstroRewardsTask.AstroReward> result);
    }
}
