/*
 * Wraps a terminal reply that carries only the common response fields. The constructor parses the
 * bytes straight into the inherited _entities and then calls finalizeResponse, which only asks the
 * superclass to set the common fields. Unlike the other response types here, it keeps no copy of
 * the raw bytes. Each reply-specific getter returns null, except getOpenTabDetails, which returns
 * an empty array, and getValues, which returns this object.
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

public class TerminalResponse extends NucleusResponse implements ITerminalResponse {

    public TerminalResponse(byte[] response) throws ApiException {
        super(response);
        // The reply is parsed before finalizeResponse, so setCommonResponse reads its fields.
        this._entities = Deserialize.parse(response);
        // Called last, so that both the superclass state and _entities exist when it runs.
        finalizeResponse();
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
    public Transaction getTransaction() {
        return null;
    }

    @Override
    public TerminalResponse getValues() {
        // Returns the object itself typed as TerminalResponse, so callers reach these getters
        // without a cast.
        return this;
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
    public String getScanData() {
        return null;
    }

    @Override
    public SAFDetails[] getSAFDetails() {
        // Returns null, not an empty array, so callers must check before iterating.
        return null;
    }

    @Override
    public OpenTabDetails[] getOpenTabDetails() {
        // An empty array, so a loop over open tabs runs zero times.
        return new OpenTabDetails[0];
    }

    /**
     * The reply was deserialized in the constructor; only the common fields are set here.
     */
    @Override
    void finalizeResponse() throws ApiException {
        super.setCommonResponse();
    }

    @Override
    public String getFileContents() {
        return null;
    }

    @Override
    public HashMap<String, String> getEMV() {
        return null;
    }

}
