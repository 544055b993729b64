/*
 * Adds host and payment details to the common device response fields.
 */
package com.global.sdk.abstractions;

import com.global.sdk.entities.Host;
import com.global.sdk.entities.Payment;

public interface IMailOrderResponse extends IDeviceResponse {
    Host getHost();

    Payment getPayment();
}
