package com.velmeren.isskit.Helpers.Sockets;

import com.velmeren.isskit.Helpers.Sockets.Protocol.JSON.JSONMessage;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

/**
 * JSON protocol whose messages are the classes nested in the protocol class. Each message carries
 * the name of its class, and the receiver rebuilds that class from the text.
 */
public abstract class ICCommunicationProtocol extends CommunicationProtocol {

    @Override
    public Message messageFromString(String rawMessage) throws Exception {
        String className = new JSONObject(rawMessage).getString(JSONMessage.MESSAGE_CLASS_FIELD);

        // Only messages of this protocol are built, so a peer cannot make this side create
        // arbitrary classes.
        Class<?> messageClass = Class.forName(className, false, getClass().getClassLoader());
        if (!JSONMessage.class.isAssignableFrom(messageClass) || !className.startsWith(getClass().getName() + "$")) {
            throw new Exception(String.format("Message class %s is not part of %s", className, getClass().getSimpleName()));
        }

        Constructor<?> constructor = messageClass.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        return (Message) constructor.newInstance(rawMessage);
    }
}
