package com.global.sdk.abstractions;

import com.global.sdk.entities.SAFDetails;

/**
 * Returns a SAFDetails array rather than a list, so its size is fixed.
 */
public interface ISAFResponse extends IDeviceResponse {
    SAFDetails[] getSAFDetails();
}
