/*
 * Adds a merchant name and one batch record to the device response.
 */
package com.global.sdk.abstractions;

import com.global.sdk.entities.BatchRecord;

public interface IBatchDetailResponse extends IDeviceResponse {
    String getMerchantName();

    BatchRecord getBatchRecord();
}
