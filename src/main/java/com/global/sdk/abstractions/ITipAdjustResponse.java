/*
 * Adds host, payment and Transaction details to the common device response fields.
 */
package com.global.sdk.abstractions;

import com.global.sdk.entities.Host;
import com.global.sdk.entities.Payment;
import com.global.sdk.entities.Transaction;

public interface ITipAdjustResponse extends IDeviceResponse {
    Host getHost();

    Payment getPayment();

    Transaction getTransaction();
}
