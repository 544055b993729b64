/*
 * Wraps a card-verification reply from the terminal. The constructor stores the bytes, sets
 * starting host, payment and EMV objects, and then calls finalizeResponse. That method parses the
 * bytes into the inherited _entities, lets the parent set its common fields, and copies the host,
 * payment and EMV tag map from the entities. Those three values and the inherited multiple-message
 * count are the only populated getters; open tabs come back as an empty array and everything else
 * as null.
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

public class CardVerifyResponse extends NucleusResponse implements ITerminalResponse {
    private byte[] _response;
    private Host _host;
    private Payment _payment;
    private HashMap<String, String> _emv;

    public CardVerifyResponse(byte[] response) throws ApiException {
        super(response);

        // Has to be in place before finalizeResponse, because the parse reads this field.
        _response = response;

        // These three defaults are replaced at the end of finalizeResponse with the values held by
        // the parsed entities.
        _host = new Host();
        _payment = new Payment();
        _emv = new HashMap<String, String>();
        finalizeResponse();
    }

    public Host getHost() {return _host;}
    public Payment getPayment() {return _payment;}
    /**
     * Returns the map held by this object, so changes a caller makes to it are visible through
     * later calls.
     */
    public HashMap<String, String> getEMV(){return _emv;}
    public Integer getMultipleMessage() {return _multipleMessage;}
    public String getAppVersionNumber() {return null;}
    public String getCTLSSdkVersion() {return null;}
    public String getDeviceSerialNumber() {return null;}
    public DCC getDCC() {return null;}
    public String getEMVSdkVersion() {return null;}
    public String getFileContents() {return null;}
    public String getMerchantName() {return null;}
    public String getOSVersion() {return null;}
    /**
     * Empty array rather than null.
     */
    public OpenTabDetails[] getOpenTabDetails(){return new OpenTabDetails[0];}
    public Integer getConfigurationLength() {return null;}
    public Integer getConfigurationType() {return null;}
    public BatchRecord getBatchRecord() {return null;}
    public String[] getBatchIds() {return null;}
    public HashMap<String, String> getParameters() {return null;}
    public SAFDetails[] getSAFDetails() {return null;}
    public String getScanData() {return null;}
    public Transaction getTransaction() {return null;}
    public CardVerifyResponse getValues() {return this;}

    /**
     * Package-private; calling it again re-parses _response and replaces all three copied values.
     */
    void finalizeResponse() throws ApiException {
        _entities = Deserialize.parse(_response);

        // Comes after the parse so that _entities is already set when the parent handles the
        // common fields.
        super.setCommonResponse();

        _host = _entities.getHost();
        _payment = _entities.getPayment();
        _emv = _entities.getEMV();
    }
}
