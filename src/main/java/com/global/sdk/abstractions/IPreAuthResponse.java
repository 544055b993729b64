package com.global.sdk.abstractions;

import com.global.sdk.entities.DCC;
import com.global.sdk.entities.Host;
import com.global.sdk.entities.Payment;

import java.util.HashMap;

/**
 * Matches the sale response accessors, including the EMV key/value map.
 */
public interface IPreAuthResponse extends IDeviceResponse {
    HashMap<String, String> getEMV();

    DCC getDCC();

    Host getHost();

    Payment getPayment();
}
