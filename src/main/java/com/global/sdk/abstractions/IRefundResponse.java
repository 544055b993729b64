package com.global.sdk.abstractions;

import com.global.sdk.entities.DCC;
import com.global.sdk.entities.Host;
import com.global.sdk.entities.Payment;

import java.util.HashMap;

/**
 * Mirrors ISaleResponse and exposes the EMV map, DCC, host and payment data.
 */
public interface IRefundResponse extends IDeviceResponse {
    HashMap<String, String> getEMV();

    DCC getDCC();

    Host getHost();

    Payment getPayment();
}
