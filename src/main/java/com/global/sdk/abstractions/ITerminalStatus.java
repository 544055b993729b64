package com.global.sdk.abstractions;

import com.global.sdk.utilities.exceptions.ConfigurationException;

/**
 * IDeviceCommInterface also declares this method, with the same signature and exception.
 */
public interface ITerminalStatus {
    /**
     * Resets the terminal to a ready state
     */
    void sendReady() throws ConfigurationException;
}
