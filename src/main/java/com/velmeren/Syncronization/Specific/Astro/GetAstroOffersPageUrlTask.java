/*
 * Fetches the web address of a customer's Astro offers page with an authenticated GET to
 * astro/customer/url and hands it to a TaskWithResultCompletionListener. A valid response must
 * carry a "data" object with a non-empty "url". If either is missing, the listener gets failure
 * with a localized message and no url. Request errors are logged and reported with the exception
 * message. AstroHelper.showAstroProfileDialog uses this task to open the page in a dialog.
 */
package com.velmeren.Syncronization.Specific.Astro;

import android.text.TextUtils;

import com.android.volley.Request;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAstroOffersPageUrlTask extends AuthenticatedJsonTask {
    private TaskWithResultCompletionListener<String> mListener;

    public GetAstroOffersPageUrlTask(
            Integer customerId, TaskWithResultCompletionListener<String> listener) {
        super(Request.Method.GET, "astro/customer/url", prepareParams(customerId));
        mListener = listener;
    }

    private static Map<String, Object> prepareParams(Integer customerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", customerId);
        return params;
    }

    @Override
    protected void onError(Exception e) {
        LogManager.log("%s: %s", toString(), e.getMessage());
        notifyCompletionListener(false, e.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        // The base handling runs first, before the data is checked.
        super.onReceivedValidJson(response);

        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            LogManager.log("%s: %s", toString(), LocalizationManager.getString(R.string.error_no_data));
            notifyCompletionListener(false, LocalizationManager.getString(R.string.error_no_data), null);
            return;
        }

        // optString returns an empty string for a missing key, so the isEmpty check below covers
        // both a missing and an empty url.
        String url = data.optString("url");
        if (TextUtils.isEmpty(url)) {
            LogManager.log("%s: astro offer url is empty", toString());
            notifyCompletionListener(false, LocalizationManager.getString(R.string.empty_url), null);
            return;
        }

        notifyCompletionListener(true, null, url);
    }

    private void notifyCompletionListener(boolean isSuccess, String message, String url) {
        logServerResponse();
        if (mListener != null) {
            mListener.onCompleted(this, isSuccess, message, url);
        }
    }
}
