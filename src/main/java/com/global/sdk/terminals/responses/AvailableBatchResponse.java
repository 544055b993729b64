/*
 * Turns a reply to an available-batches request into a response object whose main value is the
 * list of open batch ids for end-of-day processing. The constructor stores the raw bytes, seeds an
 * empty id array and parses at once. finalizeResponse fills the common fields through the base
 * class, then replaces the array with the ids from the parsed entities. All other device-specific
 * getters return null, except getOpenTabDetails, which returns an empty array.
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
 * The formatted response from an AvailableBatch request.
 */
public class AvailableBatchResponse extends NucleusResponse implements ITerminalResponse {
    private byte[] _response;
    /**
     * Public field, so callers can read or replace the ids directly as well as through
     * getBatchIds.
     */
    public String[] _batchesAvail;

    public AvailableBatchResponse(byte[] response) throws ApiException {
        super(response);
        _response = response;
        // Empty default set before parsing. finalizeResponse overwrites it with whatever the
        // parsed entities report.
        _batchesAvail = new String[0];
        finalizeResponse();
    }

    /**
     * The open batches to process for EOD.
     *
     * @return an array of strings
     */
    @Override
    public String[] getBatchIds() {
        return _batchesAvail;
    }

    /**
     * Deserialize the response.
     */
    @Override
    void finalizeResponse() throws ApiException {
        // The parse is stored in the inherited _entities field before setCommonResponse runs and
        // before the batch ids are read from it.
        _entities = Deserialize.parse(_response);

        super.setCommonResponse();
        // Takes the id list from the parsed entities. For example, two open batches give a
        // two-element array.
        _batchesAvail = _entities.getBatchIds();
    }

    @Override
    public String getAppVersionNumber() {
        return null;
    }

    @Override
    public BatchRecord getBatchRecord() {
        return null;
    }

    @Override
    public String getCTLSSdkVersion() {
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
    public String getDeviceSerialNumber() {
        return null;
    }

    @Override
    public HashMap<String, String> getEMV() {
        return null;
    }

    @Override
    public String getEMVSdkVersion() {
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
    public String getOSVersion() {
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
    public AvailableBatchResponse getValues() {
        // Returns this object with its concrete type, which exposes getBatchIds and the public
        // _batchesAvail field.
        return this;
    }
}
