/*
 * Wraps the terminal's end-of-day reply, which adds only host data to the inherited common fields
 * and multiple-message count. The constructor saves the bytes, sets a starting Host, and calls
 * finalizeResponse. That method parses the bytes into the inherited _entities, runs the parent's
 * setCommonResponse, and then replaces the host with the one from the entities. Open tabs come
 * back as an empty array and every other interface getter returns null.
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

public class EODResponse extends NucleusResponse implements ITerminalResponse {
    private byte[] _response;
    private Host _host;

    public EODResponse(byte[] response) throws ApiException {
        super(response);

        // Needed before finalizeResponse, because the parse reads this field.
        _response = response;

        // Placeholder, replaced by the host taken from the parsed entities.
        _host = new Host();
        finalizeResponse();
    }

    public Host getHost() {return _host;}
    public String[] getBatchIds() {return null;}
    public String getAppVersionNumber() {return null;}
    public String getCTLSSdkVersion() {return null;}
    public String getDeviceSerialNumber() {return null;}
    public DCC getDCC() {return null;}
    public String getEMVSdkVersion() {return null;}
    public String getFileContents() {return null;}
    public String getMerchantName() {return null;}
    public String getOSVersion() {return null;}
    public HashMap<String, String> getEMV() {return null;}
    /**
     * Empty array rather than null.
     */
    public OpenTabDetails[] getOpenTabDetails(){return new OpenTabDetails[0];}
    public Integer getConfigurationLength() {return null;}
    public Integer getConfigurationType() {return null;}
    public Payment getPayment() {return null;}
    public HashMap<String, String> getParameters() {return null;}
    public BatchRecord getBatchRecord() {return null;}
    public SAFDetails[] getSAFDetails() {return null;}
    public String getScanData() {return null;}
    public Transaction getTransaction() {return null;}
    public EODResponse getValues() {return this;}
    public Integer getMultipleMessage() {return _multipleMessage;}

    /**
     * Package-private; calling it again re-parses the stored bytes and replaces both _entities and
     * _host.
     */
    void finalizeResponse() throws ApiException {
        _entities = Deserialize.parse(_response);

        // Placed after the parse, so _entities holds this reply when the parent's common handling
        // runs.
        super.setCommonResponse();

        _host = _entities.getHost();
    }
}
