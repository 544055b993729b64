/*
 * Callback contract passing a listener the acknowledgement string for a sent message.
 */
package com.global.sdk.events;

public interface IMessageSentInterface {
    void messageSent(String acknowledgement);
}
