/*
 * Abstracts the link to the device: opening and closing the connection, signalling readiness, and
 * sending one message to get raw reply bytes back.
 */
package com.global.sdk.abstractions;

import com.global.sdk.utilities.exceptions.ApiException;
import com.global.sdk.utilities.exceptions.ConfigurationException;

public interface IDeviceCommInterface {
    void connect() throws ConfigurationException;

    void disconnect();

    void sendReady() throws ConfigurationException;

    byte[] send(IDeviceMessage parms) throws ApiException;
}
