/*
 * Adds host, payment and DCC data to the device response, with no EMV map.
 */
package com.global.sdk.abstractions;

import com.global.sdk.entities.DCC;
import com.global.sdk.entities.Host;
import com.global.sdk.entities.Payment;

public interface IDeletePreAuthResponse extends IDeviceResponse {
    Host getHost();

    Payment getPayment();

    DCC getDCC();
}
