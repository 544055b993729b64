/*
 * Adds host details to the common device response fields.
 */
package com.global.sdk.abstractions;

import com.global.sdk.entities.Host;

public interface IEODResponse extends IDeviceResponse {
    Host getHost();
}
