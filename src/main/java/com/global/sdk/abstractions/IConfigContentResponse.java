/*
 * Adds configuration file text, its length and its type code to device responses.
 */
package com.global.sdk.abstractions;

public interface IConfigContentResponse extends IDeviceResponse {
    String getFileContents();
    Integer getConfigurationLength();
    Integer getConfigurationType();
}
