/*
 * Adds the available batch identifiers, as a string array, to the device response.
 */
package com.global.sdk.abstractions;

public interface IAvailableBatchResponse extends IDeviceResponse {
    String[] getBatchIds();
}
