/*
 * Uploads locally inserted and updated records of one entity class to the server as POST requests,
 * in pages of 100, whose bodies carry "inserted" and "updated" arrays. The first execute makes the
 * parent run prepareEntities in the background, which queries the flagged rows; each page's JSON
 * is then built in a background operation before the HTTP request. The response's data.map assigns
 * server keys, the objects that were sent have their modified state cleared, and
 * onReceivedJsonDidProcess either finishes or moves to the next page and posts another execute.
 * State shared across pages: the two query results, the page counters and the last sent slice.
 */
package com.velmeren.isskit.Synchronization;

import android.os.Handler;

import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract class representing all Put requests sending collections of objects to the server
 */
public abstract class EntitiesPutTask extends EntitiesSyncTask {
    public static final String TAG = "EntitiesPutTask";

    /**
     * Key under the response's "data" object holding the array that maps local rows to server
     * primary keys.
     */
    public static final String NODE_MAP = "map";

    private static final int DEFAULT_PAGE_SIZE = 100;

    // Paging support
    private int mCurrentPage = 0;
    /**
     * Ceiling of the object count divided by the page size; 0 when there is nothing to send.
     */
    private int mTotalPages;

    private List<SyncableEntity> mInsertedObjects;
    private List<SyncableEntity> mUpdatedObjects;
    /**
     * The slice sent by the latest request; it is read after the response to clear modified state,
     * so it must match the page whose response is being processed.
     */
    private List<SyncableEntity> mLastSentObjectsDiff;

    /**
     * Server ids of updated objects, then inserted ones, without nulls or duplicates and in
     * first-seen order; empty when neither list has been prepared.
     */
    public List<Integer> getProcessedEntityIds() {
        Set<Integer> resultIds = new LinkedHashSet<>();
        appendIds(getUpdatedObjects(), resultIds);
        appendIds(getInsertedObjects(), resultIds);

        return new ArrayList<>(resultIds);
    }

    private void appendIds(List<SyncableEntity> entityList, Set<Integer> resultIds) {
        if (entityList == null) return;

        for (SyncableEntity entity : entityList) {
            if (entity.serverId != null) {
                resultIds.add(entity.serverId);
            }
        }
    }

    private int getCurrentPage() {
        return mCurrentPage;
    }

    private void setCurrentPage(int currentPage) {
        this.mCurrentPage = currentPage;
    }

    // Subclass hook overrides
    @Override
    protected void prepareEntities() {
        LogManager.log("Preparing %s objects to send...", getEntityClass().getSimpleName());

        mInsertedObjects = queryEntitiesToInsert();
        mUpdatedObjects = queryEntitiesToUpdate();
        // For example, 130 inserted and 120 updated objects at a page size of 100 give ceil(2.5) =
        // 3 pages.
        mTotalPages = (int) Math.ceil((mInsertedObjects.size() + mUpdatedObjects.size()) / (double) getPageSize());
    }

    @Override
    protected void onEntitiesPrepared() {
        List<SyncableEntity> insertedObjects = getInsertedObjects();
        List<SyncableEntity> updatedObjects = getUpdatedObjects();
        int objectsToSendSize = (insertedObjects != null ? insertedObjects.size() : 0) +
                                (updatedObjects != null ? updatedObjects.size() : 0);
        LogManager.log("Fetched %d %s objects to send", objectsToSendSize, getEntityClass().getSimpleName());
    }

    protected From getEntitiesToInsertQuery() {
        return new Select()
                .from(getEntityClass())
                .where("isInserted == 1");
    }

    protected List<SyncableEntity> queryEntitiesToInsert() {
        return getEntitiesToInsertQuery().execute();
    }

    protected From getEntitiesToUpdateQuery() {
        return new Select()
                .from(getEntityClass())
                .where("isUpdated == 1");
    }

    protected List<SyncableEntity> queryEntitiesToUpdate() {
        return getEntitiesToUpdateQuery().execute();
    }

    protected List<SyncableEntity> getInsertedObjects() {
        return mInsertedObjects;
    }

    protected List<SyncableEntity> getUpdatedObjects() {
        return mUpdatedObjects;
    }

    /**
     * Always a POST; params start as null and are replaced for each page in execute.
     */
    public EntitiesPutTask(String endpoint, Class<? extends SyncableEntity> entityClass) {
        super(Request.Method.POST, endpoint, null, entityClass);
    }

    @Override
    protected void reset() {
        // Clearing the prepared flag forces a fresh query on the next execute, so rows flagged
        // since the last run are picked up.
        setDataPrepared(false);

        mCurrentPage = 0;
        mTotalPages = 0;

        super.reset();
    }

    @Override
    public void execute() {
        // Runs for every page; it returns early while preparation is running, and preparation's
        // success callback calls execute again.
        if (!onPreExecute()) return;

        boolean hasUpdates = mUpdatedObjects.size() > 0;
        boolean hasInserts = mInsertedObjects.size() > 0;
        // With nothing to send, listeners get start and finish right away and no request is made.
        if (!hasUpdates && !hasInserts) {
            notifyListenerOfStart();
            notifyListenerOfFinish();
            return;
        }

        startBackgroundTask(new BackgroundOperation(this, "PrepareJsonOperation", new TaskRunnable() {
            @Override
            public void run() throws Exception {
                // Built off the main thread because each object is reloaded from the database.
                setParams(getJsonForCurrentPage());
            }
        }, new Callback() {
            @Override
            public void onSuccess(Object data) {
                // Goes through EntitiesSyncTask.execute, which makes its own pre-execute checks
                // before SyncTask sends the request with the params set above.
                EntitiesPutTask.super.execute();
            }

            @Override
            public void onError(Exception e) {
                notifyListenerOfError(e);
            }
        }));
    }

    @Override
    protected void performHttpRequest() {
        LogManager.log("Performing %s with params:\n%s", this, getParamsJsonString());

        super.performHttpRequest();
    }

    @Override
    protected String getLogResponseBody() {
        return String.format(Locale.US, "%s\ngot response (%d): %s", this,
                getResponseStatusCode(), getResponseJsonString());
    }

    private Map<String, Object> getJsonForCurrentPage() {
        // Page 2, for example, starts at offset 200 and takes objects 200 to 299.
        int pageOffset = getCurrentPage() * getPageSize();
        return getJsonForNumberOfObjectsWithOffset(getPageSize(), pageOffset);
    }

    @Override
    protected void processJsonInBackgroundDbTransaction(JSONObject data) throws ParseException, InstantiationException, JSONException, IllegalAccessException {
        // If "data" or "map" is missing, the error is logged and the page counts as having no key
        // mappings; the sent objects still go through the modified-state clearing.
        JSONArray map = null;
        try {
            map = data.getJSONObject("data").getJSONArray(NODE_MAP);
        } catch (JSONException e) {
            LogManager.log(e);
        }

        logServerResponse();

        int processedCount = processPrimaryKeys(map);
        // Runs whatever the map held, but clears only objects that now have a serverId.
        clearModifiedStateOfObjects(mLastSentObjectsDiff);

        // The processed hook and the change broadcast happen only when at least one mapping came
        // back.
        if (processedCount > 0) {
            onEntitiesProcessedInBackground();
        }
    }

    private int processPrimaryKeys(JSONArray map) {
        if (map == null || map == JSONObject.NULL) {
            return 0;
        }
        // Rows are matched to server keys through getPrimaryKeyMappingColumnName.
        SyncableEntity.assignPrimaryKeys(map, getEntityClass(), getPrimaryKeyMappingColumnName());

        return map.length();
    }

    @Override
    protected void onReceivedJsonDidProcess(JSONObject data) {
        // An interrupted task stops paging here; its state is reset on the next execute by
        // onPreExecute.
        if (isInterrupted()) return;

        if (isEverythingSent()) {
            this.finalizeTask();
        } else {
            this.requestNextPage();
        }
    }

    // Management of the paging ops
    // Returns the object JSON with a limited set of objects, as defined by numberOfObjects and offset
    private Map<String, Object> getJsonForNumberOfObjectsWithOffset(int limit, int offset) {
        List<SyncableEntity> allEntities = getObjectsToSend();
        // The slice is bounded by the list size: 250 objects at offset 200 with a limit of 100
        // gives indices 200 to 249, and because inserted objects come first, one page can hold
        // both kinds.
        List<SyncableEntity> entitiesToSend = allEntities.subList(offset, Math.min(allEntities.size(), limit + offset));
        // Stored before reloading, so the clearing step later works from the same objects.
        mLastSentObjectsDiff = entitiesToSend;

        List<SyncableEntity> insertedObjects = new ArrayList<>(entitiesToSend);
        // retainAll splits the slice back into its two kinds by the entities' equals.
        insertedObjects.retainAll(mInsertedObjects);
        List<SyncableEntity> updatedObjects = new ArrayList<>(entitiesToSend);
        updatedObjects.retainAll(mUpdatedObjects);

        // Reloaded so the JSON carries current column values; rows deleted in the meantime drop
        // out of the request.
        insertedObjects = invalidatePropertyValuesOfObjects(insertedObjects);
        updatedObjects = invalidatePropertyValuesOfObjects(updatedObjects);

        List<Map<String, Object>> jsonArrayInserted = jsonArrayFromObjects(insertedObjects);
        List<Map<String, Object>> jsonArrayUpdated = jsonArrayFromObjects(updatedObjects);

        Map<String, Object> json = new HashMap<>();
        json.put("inserted", jsonArrayInserted);
        json.put("updated", jsonArrayUpdated);

        return json;
    }

    /**
     * Rebuilt from the stored lists on each call, inserted objects first; if data is not yet
     * prepared, the queries run synchronously on the calling thread.
     */
    public List<SyncableEntity> getObjectsToSend() {
        if (!isDataPrepared()) {
            LogManager.log("%s objects to send were requested while data not yet prepared!", getEntityClass().getSimpleName());
            prepareEntities();
        }

        List<SyncableEntity> allEntities = new ArrayList<>(mInsertedObjects);
        allEntities.addAll(mUpdatedObjects);

        return allEntities;
    }

    private List<Map<String, Object>> jsonArrayFromObjects(List<SyncableEntity> objects) {
        List<Map<String, Object>> json = new ArrayList<>();
        for (SyncableEntity object : objects) {
            json.add(object.toMapRepresentation());
        }
        return json;
    }

    /**
     * Reloads each object by its local id; missing rows are logged and left out, so the result can
     * be shorter than the input.
     */
    protected List<SyncableEntity> invalidatePropertyValuesOfObjects(List<SyncableEntity> objects) {
        List<SyncableEntity> invalidatedObjects = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            SyncableEntity object = objects.get(i);
            // Taken before the load so the log line can still describe an object whose row is
            // gone.
            String objectString = object.toString();
            SyncableEntity loadedObject = Model.load(getEntityClass(), object.getId());
            if (loadedObject != null) {
                invalidatedObjects.add(loadedObject);
            } else {
                LogManager.log("Could not invalidate the properties of object %s", objectString);
            }
        }
        return invalidatedObjects;
    }

    /**
     * Only reloaded rows that are still modified and now have a serverId are cleared; objects
     * whose insert got no mapping keep their flags and are sent again next run.
     */
    protected void clearModifiedStateOfObjects(List<SyncableEntity> objects) {
        List<SyncableEntity> invalidatedObjects = invalidatePropertyValuesOfObjects(objects);
        List<SyncableEntity> objectsToClearModifiedState = ListHelper.filter(invalidatedObjects, new ListHelper.ItemDelegate<SyncableEntity, Boolean>() {
            @Override
            public Boolean getItem(SyncableEntity object) {
                return object.isInModifiedState() && object.serverId != null;
            }
        });
        LogManager.log("Clearing modified state of %d out of %d synced objects",
                objectsToClearModifiedState.size(), objects.size());

        // A single try around the loop means one failure stops the clearing, and the remaining
        // objects stay flagged for the next run.
        try {
            for (SyncableEntity object : objectsToClearModifiedState) {
                object.clearModifiedState();
                object.saveWithoutRelations();
            }
        } catch (Exception e) {
            LogManager.log("Failed to clear modified state of object: %s", e.getMessage());
        }
    }

    private boolean isEverythingSent() {
        // With 3 pages the task finishes after page index 2; 0 pages means there was nothing to
        // send.
        return mTotalPages == 0 || getCurrentPage() == mTotalPages - 1;
    }

    private void requestNextPage() {
        setCurrentPage(getCurrentPage() + 1);

        // new Handler() uses the current thread's looper; posting delays the next execute until
        // the current response handling has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                EntitiesPutTask.this.execute();
            }
        });
    }

    private int getPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    /**
     * Gets name of column from the mappings that is used to identify entities on the server side
     * @return Name of mapping field (e.g. mobileId)
     */
    protected String getPrimaryKeyMappingColumnName() {
        // Subclasses override this when the server identifies rows by another mapping field.
        return "mobileId";
    }
}
