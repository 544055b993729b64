/*
 * Callback contract that hands a listener the XML text of a broadcast.
 */
package com.global.sdk.events;

public interface IBroadcastMessageInterface {
    void broadcastReceived(String xmlData);
}
