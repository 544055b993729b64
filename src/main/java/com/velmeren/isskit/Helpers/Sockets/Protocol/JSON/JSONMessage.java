package com.velmeren.isskit.Helpers.Sockets.Protocol.JSON;

import com.velmeren.isskit.Helpers.Sockets.CommunicationProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A protocol message that is a JSON object; it is sent as its JSON text, which names its class.
 */
public abstract class JSONMessage extends JSONObject implements CommunicationProtocol.Message {
    public static final String MESSAGE_CLASS_FIELD = "messageClass";

    public JSONMessage() {
        super();
    }

    public JSONMessage(String rawMessage) throws JSONException {
        super(rawMessage);
    }

    @Override
    public void onSend() throws Exception {
        put(MESSAGE_CLASS_FIELD, getClass().getName());
    }

    @Override
    public void onReceive() throws Exception {
    }
}
