/*
 * Wraps a terminal's batch-report reply. It holds the raw bytes, parses them once during
 * construction through finalizeResponse, and then exposes the merchant name, the batch record and
 * the inherited multiple-message count. The rest of the interface is stubbed out: those getters
 * return null, and open tabs return an empty array. Parsing happens in this order:
 * Deserialize.parse fills the inherited _entities, setCommonResponse lets the parent take its
 * shared fields, and then this class copies its own two values.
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

public class BatchReportResponse extends NucleusResponse implements ITerminalResponse {

    private String _merchantName;
    private byte[] _response;
    private BatchRecord _batchRecord;

    public BatchReportResponse(byte[] response) throws ApiException {
        super(response);

        // Assigned ahead of finalizeResponse, since the parse works from this field.
        _response = response;
        // Interim value; it is overwritten by the batch record taken from the parsed entities.
        _batchRecord = new BatchRecord();

        finalizeResponse();
    }

    public String getMerchantName() {
        return _merchantName;
    }
    public BatchRecord getBatchRecord() {return _batchRecord;}
    public String[] getBatchIds() {return null;}
    public Integer getMultipleMessage() {return _multipleMessage;}
    public String getAppVersionNumber() {return null;}
    public String getCTLSSdkVersion() {return null;}
    public String getDeviceSerialNumber() {return null;}
    public DCC getDCC() {return null;}
    public String getEMVSdkVersion() {return null;}
    public String getFileContents() {return null;}
    public Host getHost(){return null;}
    public String getOSVersion() {return null;}
    public HashMap<String, String> getEMV(){return null;}
    /**
     * An empty array instead of null, so iteration needs no guard.
     */
    public OpenTabDetails[] getOpenTabDetails(){return new OpenTabDetails[0];}
    public Integer getConfigurationLength() {return null;}
    public Integer getConfigurationType() {return null;}
    public Payment getPayment() {return null;}
    public HashMap<String, String> getParameters() {return null;}
    public SAFDetails[] getSAFDetails() {return null;}
    public String getScanData() {return null;}
    public Transaction getTransaction() {return null;}
    public BatchReportResponse getValues() {return this;}

    /**
     * An ApiException thrown here propagates out of the constructor, so a caller never receives a
     * half-built report.
     */
    void finalizeResponse() throws ApiException {
        _entities = Deserialize.parse(_response);

        // Runs only once _entities has been assigned by the line above.
        super.setCommonResponse();

        _merchantName = _entities.getMerchantName();
        _batchRecord = _entities.getBatchRecord();
    }
}
