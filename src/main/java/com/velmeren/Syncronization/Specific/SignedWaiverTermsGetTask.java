/*
 * Posts lists of customer ids and waiver term ids to the back office. The answer's "data" array
 * becomes a map from each customer id to the terms returned for that customer. The constructor
 * builds the request body once through prepareParams. The response then reaches either onError or
 * onReceivedValidJson, and both pass through notifyCompletionListener, which does nothing once
 * stop has cleared the listener.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks which of the given waiver terms the given customers have signed. The result maps each
 * customer id to its terms; a term without a signed date is still to be signed.
 */
public class SignedWaiverTermsGetTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "customer/signWaivers/terms";

    private TaskWithResultCompletionListener<Map<Integer, List<WaiverTerm>>> mListener;

    /**
     * One row of the answer. signedDate stays null when the server sends null for the date or
     * leaves the key out, because isNull is true in both cases.
     */
    public static class WaiverTerm {
        public int customerId;
        public int waiverTermId;
        public Date signedDate;
    }

    public SignedWaiverTermsGetTask(List<Integer> customerIds, List<Integer> waiverTermIds,
                                    TaskWithResultCompletionListener<Map<Integer, List<WaiverTerm>>> listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(customerIds, waiverTermIds));
        mListener = listener;
    }

    /**
     * Copies both lists into new ArrayLists, so later changes to the caller's lists do not alter
     * the request. A null list throws NullPointerException here, inside the constructor.
     */
    private static Map<String, Object> prepareParams(List<Integer> customerIds, List<Integer> waiverTermIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerIds", new ArrayList<>(customerIds));
        params.put("waiverTermIds", new ArrayList<>(waiverTermIds));
        return params;
    }

    @Override
    public void stop() {
        // The listener is cleared before stopping, so a response that still arrives is parsed but
        // reported to no one.
        mListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception error) {
        notifyCompletionListener(false, error.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        Map<Integer, List<WaiverTerm>> result = new HashMap<>();
        JSONArray data = json.optJSONArray("data");
        // A missing or non-array "data" yields an empty map and still reports success. Entries
        // that are not objects are skipped.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            WaiverTerm term = new WaiverTerm();
            // optInt gives 0 for an absent key, so rows without ids are grouped under customer 0.
            term.customerId = item.optInt("customerId");
            term.waiverTermId = item.optInt("waiverTermId");
            term.signedDate = item.isNull("signedDate") ? null : SyncableEntity.parseDate(item.opt("signedDate"));

            // Groups rows by customer in server order. For rows (customer 5, term 1), (5, 2) and
            // (7, 1), the map holds 5 -> [1, 2] and 7 -> [1].
            List<WaiverTerm> terms = result.get(term.customerId);
            if (terms == null) {
                terms = new ArrayList<>();
                result.put(term.customerId, terms);
            }
            terms.add(term);
        }
        notifyCompletionListener(true, null, result);
    }

    private void notifyCompletionListener(boolean success, String error, Map<Integer, List<WaiverTerm>> result) {
        // The field is read once into a local, so a stop between the null check and the call
        // cannot leave the call with null.
        TaskWithResultCompletionListener<Map<Integer, List<WaiverTerm>>> listener = mListener;
        if (listener != null) {
            listener.onCompleted(this, success, error, result);
        }
    }
}
