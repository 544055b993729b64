/*
 * Stores the conversation list from a sync reply as DBConversation rows and advances the stored
 * row version. The reply must hold data.conversations. allowSendSms is read alongside it, each
 * conversation is replaced from its JSON, and the highest "version" seen is written through
 * updateRowVersion.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBConversation;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.text.ParseException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationTask extends StandardGetTask {

    protected static final String NODE_CONVERSATIONS = "conversations";protected static final String ALLOW_SMS = "allowSendSms";

    protected JSONArray conversationJsonArray;
    protected boolean allowSendSms;

    /**
     * entityClass goes to the base class, but the loop below always stores DBConversation.
     */
    public ConversationTask(int method, String resourceUrl, Map<String, Object> params, Class<? extends SyncableEntity> entityClass) {
        super(method, resourceUrl, params, entityClass);
    }

    @Override
    protected void processJsonInBackgroundDbTransaction(JSONObject data) throws ParseException, InstantiationException, JSONException, IllegalAccessException {
        JSONObject jsonData = data.optJSONObject("data");
        if (jsonData == null) {
            // Missing nodes raise IllegalAccessException, so the caller gets an exception instead
            // of a partial sync.
            throw new IllegalAccessException("No 'data' node in response");
        }
        conversationJsonArray = jsonData.optJSONArray(NODE_CONVERSATIONS);
        // The flag is false when absent. It is set before the conversations check, so it updates
        // even when the array is missing.
        allowSendSms = jsonData.optBoolean(ALLOW_SMS);
        if (conversationJsonArray == null) {
            throw new IllegalAccessException("No 'conversations' node in response");
        }
        logReceivedObjectsIfNeeded();
        // Versions 3, 9 and 5 give 9. Missing versions count as 0, and if every version is 0 the
        // stored row version is left unchanged.
        long maxVersion = 0L;
        for (int i = 0; i < conversationJsonArray.length(); i++) {
            final Class<? extends SyncableEntity> entityClass = DBConversation.class;
            JSONObject entityJson = conversationJsonArray.getJSONObject(i);
            SyncableEntity.replaceFromJSON(entityClass, entityJson);
            long rowVersion = entityJson.optLong("version");
            maxVersion = Math.max(rowVersion, maxVersion);
        }
        if (maxVersion > 0) {
            updateRowVersion(maxVersion);
        }
    }

    @Override
    public int getObjectsReceivedCount() {
        // Reports 0 until a reply has been processed.
        return conversationJsonArray == null ? 0 : conversationJsonArray.length();
    }
}
