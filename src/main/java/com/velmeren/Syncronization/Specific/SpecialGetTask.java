/*
 * Extends the standard get task to read the response's data array directly, import its entities
 * and pass them to onImportedObtainedEntities, which subclasses may override. Row-version updates
 * are skipped. The received count is the length of the last data array, or zero before any
 * response has been processed.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialGetTask extends StandardGetTask {

    protected JSONArray mObjectsReceived;

    public SpecialGetTask(String resource, Map<String, Object> requestParams, Class<? extends SyncableEntity> entityClass) {
        super(resource, requestParams, entityClass);
    }

    public SpecialGetTask(int requestMethod, String resource, Map<String, Object> requestParams,
                           Class<? extends SyncableEntity> entityClass) {
        super(requestMethod, resource, requestParams, entityClass);
    }

    @Override
    protected void updateRowVersion(Long newRowVersion) {
        // nothing to do here
    }

    @Override
    public int getObjectsReceivedCount() {
        int result = 0;
        if (mObjectsReceived != null) {
            result += mObjectsReceived.length();
        }
        return result;
    }

    @Override
    protected void processJsonInBackgroundDbTransaction(JSONObject json) throws ParseException, InstantiationException, JSONException, IllegalAccessException {
        // A missing data node is reported as IllegalAccessException below. A data node that is
        // present but not an array fails this cast with ClassCastException.
        mObjectsReceived = (JSONArray)json.opt("data");

        if (mObjectsReceived == null) {
            throw new IllegalAccessException("No 'data' node in response");
        }

        logReceivedObjectsIfNeeded();

        List<? extends SyncableEntity> importedEntities = processEntitiesFromArray(mObjectsReceived);
        onImportedObtainedEntities(importedEntities);
    }

    /**
     * Hook called with the imported entities at the end of the background JSON processing; it does
     * nothing by default.
     */
    protected void onImportedObtainedEntities(List<? extends SyncableEntity> importedEntities) {

    }
}
