/*
 * Downloads one customer's memorable moments and provides helpers for choosing which moments to
 * show and for reading the JSON held in each moment's additionalData. The constructor sends
 * customerId as the only parameter. A valid response must contain a "data" array, which Gson maps
 * to Moment objects. Every outcome goes through notifyCompletionListener, which logs the server
 * response and then calls the listener unless stop has cleared it.
 */
package com.velmeren.Syncronization.Specific;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemorableMomentsGetTask extends AuthenticatedJsonTask {

    /**
     * Field names must match the JSON keys, because Gson maps them by name and no annotations are
     * present.
     */
    public static class Moment {
        public String uid;
        public int id;
        public int internalMobileId;
        public int customerId;
        public int status;
        public int criteria;
        public String mobileId;
        public String expirationDate;
        public String additionalData;
        public String createDt;
        public boolean isDeleted;
        public boolean isUpdated;
        public boolean isInserted;
        public int companyId;
    }

    /**
     * Keeps only moments whose status is 0 and drops the rest from the returned list.
     */
    public static List<Moment> getMomentsToShow(List<Moment> moments) {
        return ListHelper.filter(moments, new ListHelper.ItemDelegate<Moment, Boolean>() {
            @Override
            public Boolean getItem(Moment item) {
                return item.status == 0;
            }
        });
    }

    public static class AdditionalData {
        public int templateSeed;
        public String settingKey;

        /**
         * Never returns null. A null or empty string, or a parse failure, yields a fresh instance
         * with templateSeed 0 and settingKey null, and the failure is logged rather than thrown.
         */
        public static AdditionalData fromJson(String json) {
            AdditionalData additionalData = null;

            try {
                if (!TextUtils.isEmpty(json))
                    additionalData = JsonParser.fromJson(json, AdditionalData.class);
            } catch (Exception ex) {
                LogManager.log(ex, "AdditionalData deserialization failed");
            }

            if (additionalData == null) additionalData = new AdditionalData();

            return additionalData;
        }

        public String toJson() {
            return JsonParser.toJson(this);
        }
    }

    private TaskWithResultCompletionListener<List<Moment>> mListener;

    public MemorableMomentsGetTask(Integer customerId, TaskWithResultCompletionListener<List<Moment>> listener) {
        super(Request.Method.GET, "customer/memorables", Collections.<String, Object>singletonMap("customerId", customerId));
        mListener = listener;
    }

    @Override
    public void stop() {
        // The listener is cleared before the base stop, so a response that arrives afterwards is
        // still logged but is reported to no one.
        mListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception e) {
        super.onError(e);

        // The error text passed on is the exception message, which may be null.
        notifyCompletionListener(false, e.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        super.onReceivedValidJson(json);

        JSONArray array = json.optJSONArray("data");
        // A missing or non-array "data" node is reported as a failure, while an empty array counts
        // as success with an empty list.
        if (array == null) {
            notifyCompletionListener(false, "No data node in response", null);
        } else {
            List<Moment> memorableMoments = new Gson().fromJson(array.toString(), new TypeToken<List<Moment>>() {}.getType());
            this.notifyCompletionListener(true, null, memorableMoments);
        }
    }

    private void notifyCompletionListener(boolean success, String error, List<Moment> memorableMoments) {
        logServerResponse();
        if (mListener != null) {
            mListener.onCompleted(MemorableMomentsGetTask.this, success, error, memorableMoments);
        }
    }
}
