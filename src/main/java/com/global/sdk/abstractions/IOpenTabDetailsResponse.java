package com.global.sdk.abstractions;

import com.global.sdk.entities.OpenTabDetails;

/**
 * Returns an OpenTabDetails array; the IDeviceResponse fields still apply.
 */
public interface IOpenTabDetailsResponse extends IDeviceResponse {
    OpenTabDetails[] getOpenTabDetails();
}
