package com.global.sdk.abstractions;

/**
 * Base of every response type here, so changing a member affects all of them.
 */
public interface IDeviceResponse {
    /**
     * Merchant ID for device
     */
    String getMerchantId();

    /**
     * Terminal ID for device
     */
    String getTerminalId();

    /**
     * Any data sent from the device response
     */
    String getData();

    String getDataString();

    String getErrorMessage();

    String getErrorCode();

    Long getRequestId();

    String getEcrId();

    String getTerminalNumber();

    Integer getMultipleMessage();

    boolean isSuccess();

    String toString();
}
