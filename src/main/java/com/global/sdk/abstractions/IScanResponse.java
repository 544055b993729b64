package com.global.sdk.abstractions;

/**
 * Scanned content is returned as a single String with no parsed structure.
 */
public interface IScanResponse extends IDeviceResponse {
    String getScanData();
}
