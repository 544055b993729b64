/*
 * Keeps one static listener per terminal event (connection status, message received, broadcast,
 * message sent), which the socket code in this package reads directly when those events happen;
 * each setter replaces its own slot.
 */
package com.global.sdk.terminals;

import com.global.sdk.events.IBroadcastMessageInterface;
import com.global.sdk.events.IConnectionStatusInterface;
import com.global.sdk.events.IMessageReceivedInterface;
import com.global.sdk.events.IMessageSentInterface;

/**
 * Nucleus Event Settings
 */
public class NucleusEvents {
    /**
     * The socket code checks each of these for null before calling it, so an unset listener just
     * skips that notification.
     */
    protected static IConnectionStatusInterface _onConnectionStatus;
    protected static IMessageReceivedInterface  _onMessageReceived;
    protected static IBroadcastMessageInterface _onBroadcastMessage;
    protected static IMessageSentInterface      _onMessageSent;

    private static NucleusEvents sharedInstance;

    public NucleusEvents() {
    }

    public static void setOnMessageSent(IMessageSentInterface imsi){
        if (sharedInstance == null) {
            sharedInstance = new NucleusEvents();
        }
        // Overwrites any earlier listener, since there is only one slot per event.
        _onMessageSent = imsi;
    }

    public static void setOnBroadcastMessage(IBroadcastMessageInterface ibmi){
        if (sharedInstance == null) {
            sharedInstance = new NucleusEvents();
        }
        // Broadcast messages go only to this listener, never to the message-received one.
        _onBroadcastMessage = ibmi;
    }

    public static void setOnMessageReceived(IMessageReceivedInterface imri){
        if (sharedInstance == null) {
            sharedInstance = new NucleusEvents();
        }
        _onMessageReceived = imri;
    }


    public static void setOnConnectionStatus(IConnectionStatusInterface icsi){
        if (sharedInstance == null) {
            sharedInstance = new NucleusEvents();
        }
        _onConnectionStatus = icsi;
    }

}
