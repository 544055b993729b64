/*
 * Adds host and payment details and EMV data as a string-to-string map to the device response.
 */
package com.global.sdk.abstractions;

import com.global.sdk.entities.Host;
import com.global.sdk.entities.Payment;

import java.util.HashMap;

public interface ICardVerifyResponse extends IDeviceResponse {
    Host getHost();

    Payment getPayment();

    HashMap<String, String> getEMV();
}
