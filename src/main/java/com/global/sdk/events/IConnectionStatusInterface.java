/*
 * Callback contract reporting connection status as an integer code plus a name.
 */
package com.global.sdk.events;

public interface IConnectionStatusInterface {
    void connectionStatus(int connectionTypeInt, String connectionName);
}
