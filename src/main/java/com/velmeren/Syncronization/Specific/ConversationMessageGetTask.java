/*
 * Fetches one customer's conversation and messages, stores them locally, broadcasts the SMS quota
 * and chat status, and hands the conversation id to a listener. prepareParams always requests chat
 * status and adds the optional date range and lastN limit. onReceivedValidJson sends the
 * broadcasts first. It then replaces the conversation, each message and each message's media rows
 * from JSON, and reports either success with the conversation id or failure if any step throws.
 */
package com.velmeren.Syncronization.Specific;

import android.content.Intent;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBConversationMessage;
import com.velmeren.DB.Models.DBConversationMessageMedia;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationMessageGetTask extends AuthenticatedJsonTask {

    public static final String NODE_CONVERSATION = "conversation";
    public static final String NODE_MESSAGES     = "messages";
    public static final String NODE_MEDIA        = "media";

    /**
     * Receivers register for the *_RECEIVED actions and read the value from the extra under the
     * matching key.
     */
    public static final String REMAINING_SMS_QUANTITY = "REMAINING_SMS_QUANTITY";
    public static final String REMAINING_SMS_QUANTITY_RECEIVED = "REMAINING_SMS_QUANTITY_RECEIVED";
    public static final String CUSTOMER_CHAT_STATUS = "CUSTOMER_CHAT_STATUS";
    public static final String CUSTOMER_CHAT_STATUS_RECEIVED = "CUSTOMER_CHAT_STATUS_RECEIVED";

    private static final String resourceUrl = "common/messages";

    private final TaskWithResultCompletionListener<String> listener;

    public ConversationMessageGetTask(Integer customerId, String startDate, String endDate, Integer lastN, TaskWithResultCompletionListener<String> listener) {
        super(Request.Method.POST, resourceUrl, prepareParams(customerId, startDate, endDate, lastN));
        this.listener = listener;
    }

    /**
     * Null filters are left out of the request. customerId is always put, even when null.
     */
    private static Map<String, Object> prepareParams(Integer customerId, String startDate, String endDate, Integer lastN) {
        Map<String, Object> params = new HashMap<>();

        params.put("customerId", customerId);
        params.put("getChatStatus", true);

        if (startDate != null) {
            params.put("startDt", startDate);
        }

        if( endDate != null) {
            params.put("endDt", endDate);
        }

        if( lastN != null) {
            params.put("lastN", lastN);
        }

        return params;
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);
        // Failures reach the listener with the exception message and a null conversation id.
        notifyCompletionListener(false, exception.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject data) {
        super.onReceivedValidJson(data);

        logServerResponse();

        JSONObject jsonData = data.optJSONObject("data");
        // Without a data node, no broadcast is sent and the listener gets the localized no-data
        // error.
        if (jsonData == null) {
            notifyCompletionListener(false, LocalizationManager.getString(R.string.error_no_data), null);
            return;
        }

        // Each broadcast goes out only when its key is present. optInt gives 0 for a non-numeric
        // quota.
        if (jsonData.has("remainingSmsQty")) {
            int remainingSmsQuantity = jsonData.optInt("remainingSmsQty");
            Intent reportBroadcast = new Intent(REMAINING_SMS_QUANTITY_RECEIVED);
            reportBroadcast.putExtra(REMAINING_SMS_QUANTITY, remainingSmsQuantity);
            BroadcastManager.sendBroadcast(reportBroadcast);
        }

        if (jsonData.has("isChatOnline")) {
            boolean isChatOnline = jsonData.optBoolean("isChatOnline");
            Intent chatStatusBroadcast = new Intent(CUSTOMER_CHAT_STATUS_RECEIVED);
            chatStatusBroadcast.putExtra(CUSTOMER_CHAT_STATUS, isChatOnline);
            BroadcastManager.sendBroadcast(chatStatusBroadcast);
        }

        // Stays null when the conversation array is empty, so success can carry a null id.
        String conversationUid = null;

        try {
            // getJSONArray throws if "conversation" is missing. That reports failure even though
            // the broadcasts above were already sent.
            JSONArray conversations = jsonData.getJSONArray(NODE_CONVERSATION);
            if (conversations.length() > 0) {
                JSONObject conversation = conversations.getJSONObject(0);
                // Only the first conversation is stored and returned. optString yields an empty
                // string when it has no id.
                conversationUid = conversation.optString("id");
                SyncableEntity.replaceFromJSON(DBConversation.class, conversation);
            }

            if (jsonData.has(NODE_MESSAGES)) {
                JSONArray messages = jsonData.getJSONArray(NODE_MESSAGES);
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    // The id is read first and copied into every media object, so media rows link
                    // to their message: message "m1" with two images gives both images messageId
                    // "m1".
                    String messageId = message.optString("messageId");
                    SyncableEntity.replaceFromJSON(DBConversationMessage.class, message);
                    if (message.has(NODE_MEDIA)) {
                        JSONArray media = message.getJSONArray(NODE_MEDIA);
                        for (int j = 0; j < media.length(); j++) {
                            JSONObject image  = media.getJSONObject(j);
                            image.put("messageId", messageId);
                            SyncableEntity.replaceFromJSON(DBConversationMessageMedia.class, image);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The log holds the whole response. The listener gets failure with a null message.
            LogManager.log("Failed to extract siblings while saving messages from JSON: %s", data);
            notifyCompletionListener(false, null, null);
            return;
        }
        notifyCompletionListener(true, null, conversationUid);
    }

    /**
     * When no listener is set, nothing is reported. The task itself is passed along so the
     * listener can tell which request finished.
     */
    private void notifyCompletionListener(boolean success, String msg, String response) {
        if(this.listener != null) {
            listener.onCompleted(this, success, msg, response);
        }
    }
}
