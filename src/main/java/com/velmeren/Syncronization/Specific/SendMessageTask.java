/*
 * Posts a chat or cell-phone message for a conversation to common/sendMessage and reports the
 * outcome to an optional completion listener. Parameters come either ready-made or from
 * prepareParams, and the map is kept so forceSend can resend the same message with a force flag.
 * The response handler turns the data node into either success text or a MessageSendResult holding
 * the server error and whether a forced send is allowed. It then separately broadcasts the
 * customer's chat status when the server supplied one.
 */
package com.velmeren.Syncronization.Specific;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBConversationMessage;
import com.velmeren.R;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendMessageTask extends AuthenticatedJsonTask {
    private final static String resourceUrl = "common/sendMessage";
    private Map<String, Object> mParams = new HashMap<>();

    private final TaskWithResultCompletionListener<MessageSendResult> mListener;

    public enum ContactType {
        Email,
        CellPhone;
        public int getId() {
            switch (this) {
                case Email:
                    return 0;
                case CellPhone:
                    return 1;
                default:
                    return CellPhone.getId();
            }
        }
    }

    public SendMessageTask(Map<String, Object> params, TaskWithResultCompletionListener<MessageSendResult> listener) {
        super(Request.Method.POST, resourceUrl, params);
        mListener = listener;
        // Keeps a reference to the caller's map rather than a copy, so forceSend later writes its
        // flag into that same map.
        mParams = params;
    }

    public SendMessageTask(DBConversation conversation,
                           String message,
                           DBConversationMessage.MessageType messageType,
                           JSONObject media,
                           TaskWithResultCompletionListener<MessageSendResult> listener) {

        this(prepareParams(conversation, message, messageType, media), listener);
    }

    private static Map<String, Object> prepareParams(DBConversation conversation,
                                                     String message,
                                                     DBConversationMessage.MessageType messageType,
                                                     JSONObject media) {
        Map<String, Object> params = new HashMap<>();

        // Chat messages send a null contact type, and every other message type is sent as a
        // cell-phone contact with id 1.
        Integer contactTypeId = messageType == DBConversationMessage.MessageType.Chat ? null : ContactType.CellPhone.getId();

        params.put("customerId", conversation.serverId);
        params.put("contact", conversation.contactPhone);
        params.put("contactTypeId", contactTypeId);
        params.put("text", message);
        params.put("isCommunication", true);
        params.put("getChatStatus", true);
        params.put("messageTypeId", messageType.getId());
        params.put("media", media);

        return params;
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        logServerResponse();
        JSONObject data = json.optJSONObject("data");

        if (data == null) {
            notifyListenerOfError(new Exception("No 'data' node in response"));
            return;
        }

        // optBoolean gives false when isMessageSent is absent, so a response without the flag is
        // handled as not sent.
        boolean messageSent = data.optBoolean("isMessageSent");

        if (messageSent) {
            notifyCompletionListener(true, LocalizationManager.getString(R.string.text_message_sent), null);
        } else {
            boolean canForceSend = data.optBoolean("canForceSend");
            String errorMessage = data.optString("error");

            // Covers an error given as the text "null" as well as a missing or empty one. In both
            // cases the localized not-sent message is shown instead.
            if (errorMessage.equals("null") || TextUtils.isEmpty(errorMessage)) {
                errorMessage = LocalizationManager.getString(R.string.message_not_sent);
            }

            MessageSendResult result = new MessageSendResult(canForceSend, errorMessage);

            notifyCompletionListener(false, errorMessage, result);
        }

        // The chat status may be missing, JSON null or the string "null"
        if (data.has(IS_CHAT_ACTIVE_KEY) && !data.isNull(IS_CHAT_ACTIVE_KEY) && !"null".equals(data.optString(IS_CHAT_ACTIVE_KEY))) {
            // Reached only after the listener was notified in either branch, so the chat status
            // broadcast always follows the send outcome.
            boolean isChatActive = data.optBoolean(IS_CHAT_ACTIVE_KEY);
            Intent broadcastIntent = new Intent("CUSTOMER_CHAT_STATUS_RECEIVED");
            broadcastIntent.putExtra("CUSTOMER_CHAT_STATUS", isChatActive);
            BroadcastManager.sendBroadcast(broadcastIntent);
        }
    }

    private static final String IS_CHAT_ACTIVE_KEY = "isChatActive";

    /**
     * Returns a new task with the same parameters plus forceSend=true and the same listener. The
     * flag also stays in this task's map, and the new task is not executed here.
     */
    public SendMessageTask forceSend() {
        mParams.put("forceSend", true);

        return new SendMessageTask(mParams, mListener);
    }

    @Override
    protected void onError(Exception error) {
        super.onError(error);

        // Failures reach the listener with the exception's message and no MessageSendResult, so no
        // forced-send option is available for them.
        notifyCompletionListener(false, error.getMessage(), null);
    }

    private void notifyCompletionListener(boolean success, String message, MessageSendResult result) {
        if (mListener != null) {
            mListener.onCompleted(this, success, message, result);
        }
    }

    /**
     * Describes an unsent message: whether the server allows resending with forceSend, and the
     * error text to show.
     */
    public static class MessageSendResult {
        public final boolean canForceSend;
        public final String errorMessage;

        public MessageSendResult(boolean canForceSend, String errorMessage) {
            this.canForceSend = canForceSend;
            this.errorMessage = errorMessage;
        }
    }
}
