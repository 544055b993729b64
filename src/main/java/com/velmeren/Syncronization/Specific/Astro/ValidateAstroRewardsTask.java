/*
 * Posts an order's rewards to the back office for validation and passes the rewards from the
 * response back to a result listener. The request body is GetAstroRewardsTask's rewards wrapper
 * serialized to JSON. The response's data object is parsed back into that same wrapper type.
 * Request errors, a missing data object and success all go through one notify method, which does
 * nothing after stop has cleared the listener.
 */
package com.velmeren.Syncronization.Specific.Astro;

import com.android.volley.Request;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Asks Astro whether the rewards in an order (with the products they are given for) are still
 * valid for the customer. The listener gets every reward back with its isValid flag.
 */
public class ValidateAstroRewardsTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "astro/rewards/validate";

    private final GetAstroRewardsTask.AstroRewards mRewards;
    private TaskWithResultCompletionListener<List<GetAstroRewardsTask.AstroReward>> mListener;

    public ValidateAstroRewardsTask(GetAstroRewardsTask.AstroRewards rewards,
                                    TaskWithResultCompletionListener<List<GetAstroRewardsTask.AstroReward>> listener) {
        super(Request.Method.POST, mResourceUrl, null);

        mRewards = rewards;
        mListener = listener;
    }

    @Override
    protected String getRequestBody() {
        return JsonParser.toJson(mRewards);
    }

    @Override
    public void stop() {
        // Clearing the listener first keeps late responses from reaching a caller that has stopped
        // the task.
        mListener = null;

        super.stop();
    }

    @Override
    protected void onError(Exception ex) {
        notifyCompletionListener(false, ex.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject jsonObject) {
        // A valid JSON response without a data object counts as a failure with a localized
        // message, not as an empty result.
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null) {
            notifyCompletionListener(false, LocalizationManager.getString(R.string.error_no_data), null);
            return;
        }

        GetAstroRewardsTask.AstroRewards rewards = JsonParser.fromJson(dataObject.toString(), GetAstroRewardsTask.AstroRewards.class);
        // If parsing gives null or a wrapper without a list, success is still reported with an
        // empty list, so on success the result is never null; on every failure path it is null.
        List<GetAstroRewardsTask.AstroReward> result = rewards != null && rewards.rewards != null ? rewards.rewards : new ArrayList<>();
        notifyCompletionListener(true, null, result);
    }

    private void notifyCompletionListener(boolean success, String message, List<GetAstroRewardsTask.AstroReward> result) {
        TaskWithResultCompletionListener<List<GetAstroRewardsTask.AstroReward>> listener = mListener;
        if (listener != null) {
            listener.onCompleted(this, success, message, result);
        }
    }
}
