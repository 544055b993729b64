/*
 * Wraps a terminal reply that carries configuration data: a type code, the file contents as a
 * string, and a length. The constructor keeps the bytes and immediately runs finalizeResponse.
 * That method parses them into the inherited _entities, calls the parent's setCommonResponse, and
 * copies the three configuration values from the entities. No starting values are assigned, so the
 * three fields hold only what the parsed entities return. Open tabs come back as an empty array
 * and the other interface getters as null.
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

public class ConfigurationContent extends NucleusResponse implements ITerminalResponse  {

    /**
     * Filled from _entities.getConfigType() during construction.
     */
    private Integer _configType;
    private String _fileContents;
    /**
     * Exposed through getConfigurationLength and taken from the entities' configuration length.
     */
    private Integer _length;
    private byte[] _response;

    public ConfigurationContent(byte[] response) throws ApiException {
        super(response);

        // Must be assigned before finalizeResponse, since the parse reads this field.
        _response = response;

        finalizeResponse();
    }

    public Integer getConfigurationType() {return _configType;}
    public String getFileContents() {return _fileContents;}
    public Integer getConfigurationLength() {return _length;}
    public BatchRecord getBatchRecord() {return null;}
    public String[] getBatchIds() {return null;}
    public String getAppVersionNumber() {return null;}
    public String getCTLSSdkVersion() {return null;}
    public String getDeviceSerialNumber() {return null;}
    public DCC getDCC() {return null;}
    public String getEMVSdkVersion() {return null;}
    public Host getHost(){return null;}
    public String getMerchantName() {return null;}
    public String getOSVersion() {return null;}
    /**
     * Returns an empty array rather than null.
     */
    public OpenTabDetails[] getOpenTabDetails(){return new OpenTabDetails[0];}
    public Payment getPayment() {return null;}
    public HashMap<String, String> getParameters() {return null;}
    public HashMap<String, String> getEMV() {return null;}
    public SAFDetails[] getSAFDetails() {return null;}
    public String getScanData() {return null;}
    public Transaction getTransaction() {return null;}
    public ConfigurationContent getValues() {return this;}

    // finalize the information sent as bytes
    void finalizeResponse() throws ApiException {
        // Replaces the inherited _entities; a repeat call from within the package re-parses and
        // overwrites all three configuration fields.
        _entities = Deserialize.parse(_response);

        // Ordered after the parse, so _entities holds this reply when the parent's common handling
        // runs.
        super.setCommonResponse();

        _configType = _entities.getConfigType();
        _fileContents = _entities.getFileContents();
        _length = _entities.getConfigurationLength();
    }
}
