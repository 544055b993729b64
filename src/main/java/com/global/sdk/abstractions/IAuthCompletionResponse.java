/*
 * Extends the shared device response with what an auth completion reply carries: EMV values as a
 * string-to-string map, plus DCC, host and payment data.
 */
package com.global.sdk.abstractions;

import com.global.sdk.entities.DCC;
import com.global.sdk.entities.Host;
import com.global.sdk.entities.Payment;

import java.util.HashMap;

public interface IAuthCompletionResponse extends IDeviceResponse {
    HashMap<String, String> getEMV();

    DCC getDCC();

    Host getHost();

    Payment getPayment();
}
