package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.velmeren.Helpers.NotificationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Encapsulates access to "common/device/notify" endpoint. Used to notify devices that new data is available on the server.
 */
public class NotifyDevicesTask extends AuthenticatedJsonTask {

    private final boolean mIncludeCallingDevice;
    private final NotificationManager.CommandType mCommandType;
    private final NotificationManager.EntityType mEntityType;
    private List<Integer> mEntityIds;

    private static final String mResourceUrl = "common/device/notify";

    public NotifyDevicesTask() {
        // By default there are no ids, so execute finishes immediately until setEntityIds supplies
        // some.
        this(null, NotificationManager.CommandType.SyncEx, NotificationManager.EntityType.DBBooking, false);
    }

    /**
     * Initializes a newly allocated object of this class with the given list of entities of a given type
     * @param entityIds - a list of IDs that need to be synced
     * @param commandType - type of sync command
     * @param entityType - entity type of objects with the given entityIds
     * @param includeCallingDevice - specify "true" if calling device must be also notified of changes
     */
    public NotifyDevicesTask(List<Integer> entityIds, NotificationManager.CommandType commandType, NotificationManager.EntityType entityType, boolean includeCallingDevice) {
        super(Request.Method.POST, mResourceUrl, null);
        mEntityIds = entityIds;
        mCommandType = commandType;
        mEntityType = entityType;
        mIncludeCallingDevice = includeCallingDevice;
    }

    public void setEntityIds(List<Integer> entityIds) {
        mEntityIds = entityIds;
    }

    @Override
    public void execute() {
        // The body is built for logging before the empty check, so getRequestBody must also handle
        // null or empty ids.
        LogManager.log("Executing %s,\nrequest body: %s", this, getRequestBody());

        // With no ids, start and finish are reported without calling the server.
        if (mEntityIds == null || mEntityIds.isEmpty()) {
            notifyListenerOfStart();
            notifyListenerOfFinish();
        } else {
            super.execute();
        }
    }

    @Override
    protected String getRequestBody() {
        if (mEntityIds == null || mEntityIds.isEmpty()) {
            return "{}"; // Attention: here we should return "{}" rather than the result of super.getRequestBody()
        } else {
            final Gson gson = new Gson();
            // The command data is itself a JSON string holding a one-element array. It is then
            // embedded as a string field and serialized a second time with the rest of params.
            String data = gson.toJson(Collections.singletonList(new NotificationManager.SyncExCommandData(mEntityType, mEntityIds)));

            NotificationManager.Command command = new NotificationManager.Command();
            command.commandType = mCommandType;
            command.data = data;

            Map<String, Object> params = new HashMap<>();
            params.put("command", command);
            params.put("includeCallingDevice", mIncludeCallingDevice);

            return gson.toJson(params);
        }
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        super.onReceivedValidJson(json);
        logServerResponse();
    }

}
