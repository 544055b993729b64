/*
 * Keeps one process-wide ConfiguredServices in a static field and exposes it through static
 * getters. configureService must run first: it swaps in a fresh container and lets the
 * Configuration fill it, and later getters read that latest container.
 */
package com.global.sdk.configuration;

import com.global.sdk.abstractions.Configuration;
import com.global.sdk.abstractions.DeviceController;
import com.global.sdk.abstractions.IDeviceInterface;
import com.global.sdk.abstractions.ISemiIntegratedInterface;
import com.global.sdk.utilities.exceptions.ConfigurationException;

public class ServicesContainer<T> {

    /**
     * Null until configureService runs, so any getter called earlier throws NullPointerException.
     */
    private static ConfiguredServices _configurations;

    public static <T extends Configuration> void configureService(T value)
            throws ConfigurationException {
        // Replaced before configureContainer runs, so if that call throws, the getters see the
        // new, partly filled container rather than the previous one.
        _configurations = getConfiguration();

        value.configureContainer(_configurations);
    }

    private static ConfiguredServices getConfiguration() {
        return new ConfiguredServices();
    }

    public static ISemiIntegratedInterface getSemiIntegratedInterface() {
        return _configurations.getSemiIntegratedInterface();
    }

    public static IDeviceInterface getDeviceInterface() {
        return _configurations.getDeviceInterface();
    }

    public static DeviceController getDeviceController() {
        return _configurations.getDeviceController();
    }

}
