/*
 * Configures the shared static container from a ConnectionConfig and returns the resulting device
 * interface; each call replaces what an earlier call configured.
 */
package com.global.sdk.configuration;

import com.global.sdk.abstractions.IDeviceInterface;
import com.global.sdk.utilities.exceptions.ConfigurationException;

public class DeviceService<T> {
    public static IDeviceInterface create(ConnectionConfig config) throws ConfigurationException {
        ServicesContainer.configureService(config);
        return ServicesContainer.getDeviceInterface();
    }
}
