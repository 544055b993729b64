package com.global.sdk.abstractions;

import com.global.sdk.entities.DCC;
import com.global.sdk.entities.Host;
import com.global.sdk.entities.Payment;

import java.util.HashMap;

/**
 * EMV data arrives as a String-to-String map rather than as typed fields.
 */
public interface ISaleResponse extends IDeviceResponse {
    HashMap<String, String> getEMV();

    DCC getDCC();

    Host getHost();

    Payment getPayment();
}
