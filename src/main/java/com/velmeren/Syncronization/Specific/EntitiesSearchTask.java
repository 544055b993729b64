/*
 * Serves as the base for remote search tasks. It sends the parameters with version forced to null
 * and records the server ids of imported entities. On finish it broadcasts a data-changed intent
 * when anything was received, plus an optional named completion event, both carrying the ids. If a
 * completion event name is set, an error is reported as that event with an "error" extra instead
 * of going through the normal error path.
 */
package com.velmeren.Syncronization.Specific;

import android.content.Intent;

import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EntitiesSearchTask extends SpecialGetTask{
    public static final int REMOTE_SEARCH_MIN_CHARACTERS_COUNT = 3;

    public static final String ENTITIES_IDS = "ENTITIES_IDS";

    /**
     * Created on first use by getObtainedEntitiesIds and added to by each import, never cleared in
     * this class.
     */
    private ArrayList<Integer> mObtainedEntitiesIds;
    private String  mOnCompletionEventName;

    public EntitiesSearchTask(String resourceUrl, Map<String, Object> params, Class<? extends SyncableEntity> entityClass){
        super(resourceUrl, params, entityClass);
    }

    public EntitiesSearchTask(int httpMethod, String resourceUrl, Map<String, Object> params, Class<? extends SyncableEntity> entityClass) {
        super(httpMethod, resourceUrl, params, entityClass);
    }

    public ArrayList<Integer> getObtainedEntitiesIds() {
        // Lazy creation means callers always get a list, empty when nothing was imported.
        if (mObtainedEntitiesIds == null) {
            mObtainedEntitiesIds = new ArrayList<>();
        }
        return mObtainedEntitiesIds;
    }

    protected Intent getDataDidChangeIntent() {
        return IntentBuilder.dataDidChange(getEntityClass()).getIntent();
    }

    public String getOnCompletionEventName() {
        return mOnCompletionEventName;
    }

    public void setOnCompletionEventName(String onCompletionEventName) {
        mOnCompletionEventName = onCompletionEventName;
    }

    @Override
    protected void onImportedObtainedEntities(List<? extends SyncableEntity> entities) {
        super.onImportedObtainedEntities(entities);
        for (SyncableEntity ent : entities) {
            // Server ids are recorded, not local row ids, and these are the values broadcast under
            // ENTITIES_IDS.
            getObtainedEntitiesIds().add(ent.serverId);
        }
    }

    @Override
    protected void performHttpRequest() {
        // version isn't applied for EntitiesSearchTask
        getParams().put("version", null);

        LogManager.log("EntitiesSearchTask %s\nparams: %s\nstarted executing", this, getParamsJsonString());
        super.performHttpRequest();
    }

    @Override
    protected void onReceivedJsonDidProcess(JSONObject json) {
        // Skips the parent's version and goes straight to the finish notification with its
        // broadcasts.
        notifyListenerOfFinish();
    }

    @Override
    protected String getLogResponseBody() {
        return String.format("EntitiesSearchTask %s objects found on server (%s): %s",
                getEntityClass(),
                getObjectsReceivedCount(),
                getResponseJsonString()
        );
    }

    @Override
    protected void notifyListenerOfFinish() {
        int objectsReceivedCount = getObjectsReceivedCount();
        logServerResponse();

        // With zero results the data-changed broadcast is skipped, but a completion event is still
        // sent with an empty id list.
        if (objectsReceivedCount > 0) {
            Intent intent = getDataDidChangeIntent();
            // Subclasses may override getDataDidChangeIntent to return null, which suppresses this
            // broadcast.
            if (intent != null) {
                intent.putIntegerArrayListExtra(ENTITIES_IDS, getObtainedEntitiesIds());
                BroadcastManager.sendBroadcast(intent);
            }
        }

        if (getOnCompletionEventName() != null) {
            Intent intent = new Intent(getOnCompletionEventName());
            intent.putIntegerArrayListExtra(ENTITIES_IDS, getObtainedEntitiesIds());
            BroadcastManager.sendBroadcast(intent);
        }

        super.notifyListenerOfFinish();
    }

    @Override
    protected void notifyListenerOfError(Exception error) {

        // With no completion event name, the error follows the normal error notification.
        if (getOnCompletionEventName() == null) {

            super.notifyListenerOfError(error);

            return;
        }

        // Calls the parent's finish, which skips this class's broadcasts, so listeners see
        // completion and the event carries the error, passed as a Serializable extra.
        super.notifyListenerOfFinish();
        Intent intent = new Intent(getOnCompletionEventName());
        intent.putExtra("error", error);
        BroadcastManager.sendBroadcast(intent);
    }
}
