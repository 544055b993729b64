/*
 * Callback contract delivering an XML response string together with its multipleMessageId integer.
 */
package com.global.sdk.events;

public interface IMessageReceivedInterface {
    void messageReceived(int multipleMessageId, String xmlResponse);
}
