/*
 * Declares the one abstract step a subclass implements to set up the given ConfiguredServices,
 * reporting failure through ConfigurationException.
 */
package com.global.sdk.abstractions;

import com.global.sdk.configuration.ConfiguredServices;
import com.global.sdk.utilities.exceptions.ConfigurationException;

public abstract class Configuration {
    abstract public void configureContainer(ConfiguredServices services) throws ConfigurationException;
}
