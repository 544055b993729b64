/*
 * Wraps the terminal's reply to deleting a pre-authorisation and exposes host, payment and DCC
 * data along with the inherited multiple-message count. The constructor stores the bytes, sets a
 * starting Host, Payment and DCC, and then calls finalizeResponse. That method parses the bytes
 * into the inherited _entities, has the parent set its common fields, and then takes the host,
 * payment and DCC from the entities, replacing the starting values. Open tabs return an empty
 * array and the remaining getters return null.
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

public class DeletePreAuthResponse  extends NucleusResponse implements ITerminalResponse {
    private byte[] _response;
    private Host _host;
    private Payment _payment;
    private DCC _dcc;

    public DeletePreAuthResponse(byte[] response) throws ApiException {
        super(response);

        // Set before finalizeResponse runs, because the parse uses this field.
        _response = response;

        // These defaults are overwritten by the host, payment and DCC from the parsed entities.
        _host = new Host();
        _payment = new Payment();
        _dcc = new DCC();
        finalizeResponse();
    }

    public Host getHost() {return _host;}
    public Payment getPayment() {return _payment;}
    public Integer getMultipleMessage() {return _multipleMessage;}
    public String getAppVersionNumber() {return null;}
    public BatchRecord getBatchRecord() {return null;}
    public String getCTLSSdkVersion() {return null;}
    public String getDeviceSerialNumber() {return null;}
    public String getEMVSdkVersion() {return null;}
    public String getFileContents() {return null;}
    public String getMerchantName() {return null;}
    public String getOSVersion() {return null;}
    /**
     * An empty array instead of null, so loops need no guard.
     */
    public OpenTabDetails[] getOpenTabDetails(){return new OpenTabDetails[0];}
    public Integer getConfigurationLength() {return null;}
    public Integer getConfigurationType() {return null;}
    public DCC getDCC(){return _dcc;}
    public HashMap<String, String> getParameters() {return null;}
    public HashMap<String, String> getEMV() {return null;}
    public SAFDetails[] getSAFDetails() {return null;}
    public String getScanData() {return null;}
    public Transaction getTransaction() {return null;}
    public String[] getBatchIds(){return null;}
    public DeletePreAuthResponse getValues() {return this;}

    /**
     * An ApiException here stops construction, so the caller gets the exception and no response
     * object.
     */
    void finalizeResponse() throws ApiException {
        _entities = Deserialize.parse(_response);

        // Comes after the parse, so _entities is already assigned when the parent reads the common
        // fields.
        super.setCommonResponse();

        _host = _entities.getHost();
        _payment = _entities.getPayment();
        _dcc = _entities.getDCC();
    }
}
