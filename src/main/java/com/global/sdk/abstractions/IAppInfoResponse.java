package com.global.sdk.abstractions;

/**
 * Adds version and serial number fields on top of the common device response fields.
 */
public interface IAppInfoResponse extends IDeviceResponse {
    /**
     * Application Version Number
     */
    String getAppVersionNumber();

    /**
     * CTLS SDK Version
     */
    String getCTLSSdkVersion();

    /**
     * EMV SDK Version
     */
    String getEMVSdkVersion();

    String getDeviceSerialNumber();

    String getOSVersion();
}
