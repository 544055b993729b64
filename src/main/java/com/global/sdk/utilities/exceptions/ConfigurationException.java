/*
 * Exception type for configuration errors, carrying only a message to ApiException.
 */
package com.global.sdk.utilities.exceptions;

public class ConfigurationException extends ApiException {

    public ConfigurationException(String message) {
        super(message);
    }
}
