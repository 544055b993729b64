/*
 * Specializes JsonTask for a server whose JSON replies carry isSuccess, statusCode, message and
 * data fields. getUrl joins the networking manager's base URL, the task's resource and, for GET
 * only, the params as a query string. Every parsed reply marks the app online through the global
 * setup, while an HTTP 404, 502 or 503 failure marks it offline and yields a localized
 * unavailability error. A reply without isSuccess is turned into one error message, logged and
 * reported to the listener. processEntitiesFromArray strips fields annotated IgnoreServerValue
 * from each JSON object before the array replaces stored entities.
 */
package com.velmeren.isskit.Webservice;

import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.Cache;
import com.activeandroid.TableInfo;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velmeren.isskit.DB.IgnoreServerValue;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICJsonTask extends JsonTask {
    public static final String NODE_ERROR = "error";
    public static final String NODE_DATA = "data";
    public static final String NODE_EXTERNAL_MAPPINGS = "externalMappings";

    /**
     * Maps the server's numeric statusCode to a named outcome.
     */
    public enum ResponseStatus {
        Success(0),
        Unauthorized(10),
        ValidationError(20),
        NotFound(30),
        Expired(35),
        ForcedUpdate(40),
        Unknown(99);

        /**
         * Linear search over the constants. A code with no match, e.g. 7, gives Unknown rather
         * than null, while 35 gives Expired.
         */
        public static ResponseStatus fromValue(int value) {
            for (ResponseStatus status : ResponseStatus.values()) {
                if (status.getValue() == value) {
                    return status;
                }
            }
            return ResponseStatus.Unknown;
        }

        private ResponseStatus(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        private int mValue;
    }

    public ResponseStatus getResponseStatus() {
        return mResponseStatus;
    }

    /**
     * Stays null, and mResponseCode stays 0, until a reply without isSuccess has been seen.
     */
    private ResponseStatus mResponseStatus;

    public int getResponseCode() {
        return mResponseCode;
    }

    private int mResponseCode;

    @Override
    public String getUrl() {
        Uri.Builder url = new Uri.Builder();
        // The base URL is set as an already encoded path, so it is not escaped again; the resource
        // is appended the same way.
        url.encodedPath(NetworkingManager.getInstance().getBaseUrl());
        url.appendEncodedPath(getResource());
        appendQueryParams(url);
        return url.toString();
    }

    /**
     * Subclasses may override this to put params in the query string for other methods; by default
     * only GET does.
     */
    protected boolean shouldAppendParamsInUrl() {
        return getMethod() == Request.Method.GET;
    }

    private void appendQueryParams(Uri.Builder builder) {
        if(!shouldAppendParamsInUrl()) {
            return;
        }
        Map<String, Object> params = getParams();
        // GET requests carry their params in the query string.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * HTTP status codes that make the task treat the server as offline instead of reporting its
     * raw error.
     */
    private static final List<Integer> SERVER_UNAVAILABLE_STATUS_CODES = Arrays.asList(404, 502, 503);

    public ICJsonTask(int method, String resource, Map<String, Object> params) {
        super(method, resource, params);
    }

    @Override
    protected Exception getDetailedError(VolleyError error) {
        // A failure with no network response, such as a timeout, does not count as the server
        // being offline.
        boolean isServerOffline = error.networkResponse != null
                && SERVER_UNAVAILABLE_STATUS_CODES.contains(error.networkResponse.statusCode);

        // Offline state is reported on every failure, so a failure with a code outside the list
        // switches offline mode off again.
        GlobalSetup globalSetup = WebTask.getGlobalSetup();
        if (globalSetup != null) {
            globalSetup.onOfflineModeChanged(isServerOffline);
        }

        if (isServerOffline) {
            String errorMessage = LocalizationManager.getString(R.string.sync_server_is_unavailable);
            return new Exception(errorMessage);
        }

        return super.getDetailedError(error);
    }

    @Override
    protected boolean isReceivedResponseValid(JSONObject response) {
        // Any reply that parsed as JSON means the server was reached, whatever its content.
        GlobalSetup globalSetup = WebTask.getGlobalSetup();
        if (globalSetup != null) {
            globalSetup.onOfflineModeChanged(false);
        }

        // A missing or non-boolean isSuccess counts as false, so such a reply takes the error
        // path.
        if (response.optBoolean("isSuccess")) {
            return true;
        }

        String errorMessage = response.optString("message");
        // optInt yields 0 when statusCode is absent, and fromValue maps 0 to Success.
        mResponseCode = response.optInt("statusCode");

        mResponseStatus = ResponseStatus.fromValue(mResponseCode);
        // For validation errors, each entry of the data array is appended on its own line. For
        // example, message "Invalid" with data ["Name required"] becomes "Invalid\nName required".
        // With an empty message, the first entry starts the text with no leading newline.
        if (mResponseStatus == ResponseStatus.ValidationError) {
            JSONArray data = response.optJSONArray("data");
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    try {
                        errorMessage += (TextUtils.isEmpty(errorMessage) ? "" : "\n") + data.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (mResponseStatus == ResponseStatus.Unauthorized) {
            // This code means we have an internet connection but unauthorized
            errorMessage = "Your session has expired. Please log out and log in again.";
        }

        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "Unknown server error";
        }

        // The prefix shows whether interpretedErrorMessage rewrote the text; an unchanged message
        // is labelled as a plain server error.
        String interpretedErrorMessage = interpretedErrorMessage(errorMessage);
        String errorMessagePrefix = !interpretedErrorMessage.equals(errorMessage)
                ? "Interpreted server error: "
                : "Server error: ";
        logServerResponse();
        notifyListenerOfError(new Exception(errorMessagePrefix + interpretedErrorMessage));
        // Returning false keeps JsonTask from calling onReceivedValidJson, so the listener gets
        // only the error and no finish.
        return false;
    }

    protected  List<? extends SyncableEntity> processEntitiesFromArray(
            Class<? extends SyncableEntity> entityClass, JSONArray array) throws JSONException, IllegalAccessException, ParseException, InstantiationException {
        // Order matters: the ignored fields must be gone from the JSON before it reaches
        // replaceEntitiesFromArray.
        removeIgnoredFields(entityClass, array);
        return replaceEntitiesFromArray(entityClass, array);
    }

    protected  List<? extends SyncableEntity> replaceEntitiesFromArray(
            Class<? extends SyncableEntity> entityClass, JSONArray array) throws JSONException, IllegalAccessException, ParseException, InstantiationException {
        return SyncableEntity.replaceFromArray(entityClass, array);
    }

    /**
     * Mutates the JSON objects of the given array in place; getJSONObject throws if an element is
     * not an object.
     */
    protected void removeIgnoredFields(
            Class<? extends SyncableEntity> entityClass, JSONArray array) throws JSONException {
        List<String> names = getIgnoredFieldNames(entityClass);
        if (names.isEmpty()) {
            return;
        }

        for (int index = 0; index < array.length(); index++) {
            JSONObject object = array.getJSONObject(index);
            for (String name : names) {
                object.remove(name);
            }
        }
    }

    /**
     * Static, so each entity class's ignored names are gathered by reflection once and shared by
     * all tasks. An empty list is cached too.
     */
    private static final Map<Class<? extends SyncableEntity>, List<String>> ignoredFieldsCache = new HashMap<>();

    private List<String> getIgnoredFieldNames(Class<? extends SyncableEntity> entityClass) {
        if (ignoredFieldsCache.containsKey(entityClass)) {
            return ignoredFieldsCache.get(entityClass);
        }

        TableInfo tableInfo = Cache.getTableInfo(entityClass);
        List<String> names = new ArrayList<>();
        // Only the fields ActiveAndroid registers as table columns are examined.
        for (Field field : tableInfo.getFields()) {
            if (field.getAnnotation(IgnoreServerValue.class) != null) {
                names.add(field.getName());
            }
        }

        ignoredFieldsCache.put(entityClass, names);
        return names;
    }
}
