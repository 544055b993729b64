/*
 * Wraps a terminal reply to a scan request. The constructor keeps the raw bytes and calls
 * finalizeResponse, which parses them into the inherited _entities, sets the common fields through
 * the superclass, and copies out the scan data. Only getScanData and getValues return reply
 * content. The other interface getters return null, except the SAF and open-tab getters, which
 * return empty arrays.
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

public class ScanResponse extends NucleusResponse implements ITerminalResponse {
    /**
     * Filled from the parsed entities during construction and not changed afterwards.
     */
    private String _scanData;
    private byte[] _response;

    public ScanResponse(byte[] response) throws ApiException {
        super(response);
        // Must be stored before finalizeResponse runs, because that method parses this field
        // rather than the constructor argument.
        this._response = response;
        finalizeResponse();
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
    public String getDeviceSerialNumber() {
        return null;
    }

    @Override
    public HashMap<String, String> getParameters() {
        return null;
    }

    @Override
    public Integer getConfigurationType() {
        return null;
    }

    @Override
    public Integer getConfigurationLength() {
        return null;
    }

    @Override
    public String getEMVSdkVersion() {
        return null;
    }

    @Override
    public String getAppVersionNumber() {
        return null;
    }

    @Override
    public String getCTLSSdkVersion() {
        return null;
    }

    @Override
    public String getOSVersion() {
        return null;
    }

    @Override
    public String getMerchantName() {
        return null;
    }

    @Override
    public Host getHost() {
        return null;
    }

    @Override
    public DCC getDCC() {
        return null;
    }

    @Override
    public Payment getPayment() {
        return null;
    }

    @Override
    public String getScanData() {
        return _scanData;
    }

    @Override
    public SAFDetails[] getSAFDetails() {
        // Returns an empty array instead of null, so callers can loop over the result without a
        // null check.
        return new SAFDetails[0];
    }

    @Override
    public OpenTabDetails[] getOpenTabDetails() {
        // Also returns an empty array, so a loop over open tabs runs zero times.
        return new OpenTabDetails[0];
    }

    @Override
    void finalizeResponse() throws ApiException {
        // Parsing comes first because both setCommonResponse and the scan-data read below use
        // _entities.
        _entities = Deserialize.parse(_response);
        super.setCommonResponse();

        _scanData = _entities.getScanData();
    }

    @Override
    public Transaction getTransaction() {
        return null;
    }

    @Override
    public String getFileContents() {
        return null;
    }

    @Override
    public HashMap<String, String> getEMV() {
        return null;
    }

    @Override
    public ScanResponse getValues() {
        return this;
    }

}
