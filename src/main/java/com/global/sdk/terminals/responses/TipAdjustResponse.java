/*
 * Wraps a terminal reply to a tip adjustment. The constructor stores the raw bytes, puts fresh
 * Host, Payment and Transaction objects in place, and calls finalizeResponse. That method parses
 * the bytes into the inherited _entities, sets the common fields through the superclass, and
 * replaces those three objects with the ones from the parsed entities. The host, payment,
 * transaction and multiple-message getters expose that data; the rest return null, except
 * getOpenTabDetails, which returns an empty array.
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

public class TipAdjustResponse extends NucleusResponse implements ITerminalResponse {
    /**
     * Raw reply kept so finalizeResponse can parse it; it must be assigned before that call.
     */
    private byte[] _response;
    private Host _host;
    private Payment _payment;
    private Transaction _transaction;

    public TipAdjustResponse(byte[] response) throws ApiException {
        super(response);
        this._response = response;
        // These defaults are replaced in finalizeResponse before the constructor returns; if
        // parsing throws, the constructor throws and no object is handed out.
        this._host = new Host();
        this._payment = new Payment();
        this._transaction = new Transaction();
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
        return this._host;
    }

    @Override
    public DCC getDCC() {
        return null;
    }

    @Override
    public Payment getPayment() {
        return this._payment;
    }

    @Override
    public String getScanData() {
        return null;
    }

    @Override
    public SAFDetails[] getSAFDetails() {
        return null;
    }

    @Override
    public OpenTabDetails[] getOpenTabDetails() {
        return new OpenTabDetails[0];
    }

    @Override
    void finalizeResponse() throws ApiException {
        _entities = Deserialize.parse(_response);
        super.setCommonResponse();
        // Host, payment and transaction come from the same parsed reply as the common fields, so
        // they all describe one terminal message.
        this._host = _entities.getHost();
        this._payment = _entities.getPayment();
        this._transaction = _entities.getTransaction();
    }

    @Override
    public Transaction getTransaction() {
        return this._transaction;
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
    public Integer getMultipleMessage() {
        // Returns the inherited _multipleMessage field as it stands after construction; this class
        // does not set it.
        return this._multipleMessage;
    }

    @Override
    public TipAdjustResponse getValues() {
        return this;
    }

}
