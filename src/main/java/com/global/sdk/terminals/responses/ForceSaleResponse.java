/*
 * Wraps the terminal's force-sale reply. It exposes host and payment data plus the inherited
 * multiple-message count, and keeps them in public fields as well as through getters. The
 * constructor stores the bytes, sets a starting Host and Payment, and calls finalizeResponse. That
 * method parses the bytes into the inherited _entities, calls the parent's setCommonResponse, and
 * copies the host and payment from the entities. Every other interface getter returns null, and
 * this includes open tabs.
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

public class ForceSaleResponse  extends NucleusResponse implements ITerminalResponse {
    private byte[] _response;
    /**
     * Public, like _payment below, so callers can read or reassign it directly; getHost returns
     * the same reference.
     */
    public Host _host;
    public Payment _payment;

    public ForceSaleResponse(byte[] response) throws ApiException {
        super(response);

        // Set before finalizeResponse, because the parse reads this field.
        _response = response;

        // Starting values; finalizeResponse overwrites both with what the parsed entities hold.
        _host = new Host();
        _payment = new Payment();
        finalizeResponse();
    }

    public String getAppVersionNumber() {return null;}
    public String[] getBatchIds(){return null;}
    public BatchRecord getBatchRecord() {return null;}
    public String getCTLSSdkVersion() {return null;}
    public Integer getConfigurationLength() {return null;}
    public Integer getConfigurationType() {return null;}
    public DCC getDCC(){return null;}
    public String getDeviceSerialNumber() {return null;}
    public HashMap<String, String> getEMV() {return null;}
    public String getEMVSdkVersion() {return null;}
    public String getFileContents() {return null;}
    public String getMerchantName() {return null;}
    public String getOSVersion() {return null;}
    /**
     * Returns null here, unlike the empty array used by the sibling response types, so a caller
     * must check before iterating.
     */
    public OpenTabDetails[] getOpenTabDetails(){return null;}
    public HashMap<String, String> getParameters() {return null;}
    public SAFDetails[] getSAFDetails() {return null;}
    public String getScanData() {return null;}
    public Transaction getTransaction() {return null;}
    public ForceSaleResponse getValues() {return this;}


    void finalizeResponse() throws ApiException {
        _entities = Deserialize.parse(_response);

        // Follows the parse, so _entities is assigned before the parent's common handling runs.
        super.setCommonResponse();

        _host = _entities.getHost();
        _payment = _entities.getPayment();
    }

    /**
     * Returns the field that finalizeResponse filled, or whatever a caller has since assigned to
     * the public _host.
     */
    public Host getHost() {return _host;}
    public Payment getPayment() {return _payment;}
    public Integer getMultipleMessage() {return _multipleMessage;}
}
