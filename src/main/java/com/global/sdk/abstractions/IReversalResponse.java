package com.global.sdk.abstractions;

import com.global.sdk.entities.DCC;
import com.global.sdk.entities.Host;

/**
 * Exposes host and DCC data, but no payment or EMV data.
 */
public interface IReversalResponse extends IDeviceResponse {
    Host getHost();

    DCC getDCC();
}
