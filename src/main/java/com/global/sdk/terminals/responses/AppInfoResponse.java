/*
 * Turns a terminal reply to an app-info request into a response object. The constructor stores the
 * raw bytes and parses them immediately. The common status fields are set through the base class,
 * and the serial number plus the application, OS, EMV SDK and CTLS SDK versions are kept. Getters
 * for data this reply does not carry return null, apart from getOpenTabDetails, which returns an
 * empty array.
 */
package com.global.sdk.terminals.responses;

import com.global.sdk.abstractions.ITerminalResponse;
import com.global.sdk.entities.BatchRecord;
import com.global.sdk.entities.DCC;
import com.global.sdk.entities.Host;
import com.global.sdk.entities.OpenTabDetails;
import com.global.sdk.entities.Payment;
import com.global.sdk.entities.SAFDetails;
import com.global.sdk.entities.Transaction;
import com.global.sdk.utilities.Deserialize;
import com.global.sdk.utilities.exceptions.ApiException;

import java.util.HashMap;

/**
 * The formatted response from an AppInfo request.
 */
public class AppInfoResponse extends NucleusResponse implements ITerminalResponse {
    private String _deviceSerialNumber;
    private String _appVersionNumber;
    private String _osVersion;
    private String _emvSdkVersion;
    private String _ctlsSdkVersion;
    /**
     * Raw reply kept for finalizeResponse. It is assigned only after the base constructor returns.
     */
    private byte[] _response;

    public AppInfoResponse(byte[] response) throws ApiException {
        // super(response) runs before _response is set, so this subclass field is still null
        // during the base constructor. finalizeResponse must therefore be called after the
        // assignment below.
        super(response);
        _response = response;
        finalizeResponse();
    }

    /**
     * Serial number of the device.
     *
     * @return the device's serial number
     */
    @Override
    public String getDeviceSerialNumber() {
        return _deviceSerialNumber;
    }

    /**
     * Application version number of the device.
     *
     * @return the device's application version number
     */
    @Override
    public String getAppVersionNumber() {
        return _appVersionNumber;
    }

    /**
     * Operating System (OS) version of the device.
     *
     * @return the device's OS version
     */
    @Override
    public String getOSVersion() {
        return _osVersion;
    }

    /**
     * EMV SDK version.
     *
     * @return the device's EMV SDK version; null if not provided
     */
    @Override
    public String getEMVSdkVersion() {
        return _emvSdkVersion;
    }

    /**
     * CTLS SDK version.
     *
     * @return the device's CTLS SDK version; null if not provided
     */
    @Override
    public String getCTLSSdkVersion() {
        return _ctlsSdkVersion;
    }

    /**
     * Deserialize the response.
     */
    @Override
    void finalizeResponse() throws ApiException {
        // The parsed entities are stored in the inherited _entities field before setCommonResponse
        // runs. The five version fields are then read from that same object.
        _entities = Deserialize.parse(_response);
        super.setCommonResponse();

        this._deviceSerialNumber = _entities.getDeviceSerialNumber();
        this._appVersionNumber = _entities.getAppVersionNumber();
        this._osVersion = _entities.getOSVersion();
        this._emvSdkVersion = _entities.getEMVSdkVersion();
        this._ctlsSdkVersion = _entities.getCTLSSdkVersion();
    }

    @Override
    public String[] getBatchIds() {
        return null;
    }

    @Override
    public BatchRecord getBatchRecord() {
        return null;
    }

    @Override
    public Integer getConfigurationLength() {
        return null;
    }

    @Override
    public Integer getConfigurationType() {
        return null;
    }

    @Override
    public DCC getDCC() {
        return null;
    }

    @Override
    public HashMap<String, String> getEMV() {
        return null;
    }

    @Override
    public String getFileContents() {
        return null;
    }

    @Override
    public Host getHost() {
        return null;
    }


    @Override
    public String getMerchantName() {
        return null;
    }

    @Override
    public OpenTabDetails[] getOpenTabDetails() {
        // Returns an empty array rather than null, unlike getSAFDetails in this class.
        return new OpenTabDetails[0];
    }

    @Override
    public HashMap<String, String> getParameters() {
        return null;
    }

    @Override
    public Payment getPayment() {
        return null;
    }

    @Override
    public SAFDetails[] getSAFDetails() {
        return null;
    }

    @Override
    public String getScanData() {
        return null;
    }

    @Override
    public Transaction getTransaction() {
        return null;
    }

    @Override
    public AppInfoResponse getValues() {
        // Returns this object with its concrete type, which exposes the app-info getters.
        return this;
    }
}
