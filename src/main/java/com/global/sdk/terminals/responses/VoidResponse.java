/*
 * Wraps a terminal reply to a void. The constructor stores the raw bytes, sets default Host,
 * Payment, EMV map and DCC objects, and calls finalizeResponse. That method parses the bytes into
 * the inherited _entities, sets the common fields through the superclass, and then swaps in the
 * host, payment, EMV and DCC data from the parsed entities. Those four getters plus
 * getMultipleMessage expose reply data. getTransaction and the other getters return null, and
 * getOpenTabDetails returns an empty array.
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

public class VoidResponse extends NucleusResponse implements ITerminalResponse {
    private byte[] _response;
    private Host _host;
    private Payment _payment;
    /**
     * EMV data as string keys and values; the empty map set in the constructor is replaced by the
     * parsed reply's map.
     */
    private HashMap<String, String> _emv;
    private DCC _dcc;

    public VoidResponse(byte[] response) throws ApiException {
        super(response);
        // Stored before finalizeResponse because that method reads _response, not the constructor
        // argument.
        this._response = response;
        this._host = new Host();
        this._payment = new Payment();
        this._emv = new HashMap<>();
        this._dcc = new DCC();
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
        return this._dcc;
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
        this._entities = Deserialize.parse(_response);
        // The common fields are set before the type-specific ones, using the _entities just parsed
        // on the previous line.
        super.setCommonResponse();
        this._host = _entities.getHost();
        this._payment = _entities.getPayment();
        this._emv = _entities.getEMV();
        this._dcc = _entities.getDCC();
    }

    @Override
    public Transaction getTransaction() {
        // Returns null: for a void, transaction data is not copied out of the parsed entities,
        // unlike host, payment, EMV and DCC.
        return null;
    }

    @Override
    public String getFileContents() {
        return null;
    }

    @Override
    public HashMap<String, String> getEMV() {
        return this._emv;
    }

    @Override
    public Integer getMultipleMessage() {
        return this._multipleMessage;
    }

    @Override
    public VoidResponse getValues() {
        return this;
    }

}
