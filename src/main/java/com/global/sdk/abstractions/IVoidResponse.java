/*
 * Adds EMV data as a string map, plus DCC, host and payment details, to the device response.
 */
package com.global.sdk.abstractions;

import com.global.sdk.entities.DCC;
import com.global.sdk.entities.Host;
import com.global.sdk.entities.Payment;

import java.util.HashMap;

public interface IVoidResponse extends IDeviceResponse {
    HashMap<String, String> getEMV();

    DCC getDCC();

    /**
     * Host details returned with a void reply.
     */
    Host getHost();

    /**
     * Payment details returned with a void reply.
     */
    Payment getPayment();
}
