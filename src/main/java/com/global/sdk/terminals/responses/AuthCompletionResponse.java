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
 * The formatted response from an AuthCompletion request.
 */
public class AuthCompletionResponse extends NucleusResponse implements ITerminalResponse {
    private byte[] _response;
    private Host _host;
    private Payment _payment;
    private HashMap<String, String> _emv;
    private DCC _dcc;

    public AuthCompletionResponse(byte[] response) throws ApiException {
        super(response);
        _response = response;
        // These defaults do not survive construction. finalizeResponse either replaces them with
        // the parsed values, which may be null, or throws out of the constructor.
        _host = new Host();
        _payment = new Payment();
        _emv = new HashMap<>();
        _dcc = new DCC();
        finalizeResponse();
    }

    /**
     * Information from the host approving the transaction.
     *
     * @return a {@link Host} object
     */
    @Override
    public Host getHost() {
        return _host;
    }

    /**
     * Information about the payment used in the transaction.
     *
     * @return a {@link Payment} object
     */
    @Override
    public Payment getPayment() {
        return _payment;
    }

    /**
     * EMV type information.
     *
     * @return a string/string hash map; null if not submitted with the message
     */
    @Override
    public HashMap<String, String> getEMV() {
        return _emv;
    }

    /**
     * Information about the customer's card currency, used for dynamic currency conversion.
     *
     * @return a {@link DCC} object; null if not submitted with the message
     */
    @Override
    public DCC getDCC() {
        return _dcc;
    }

    /**
     * Integer for indicating additional response information is cached on the device; maybe 1 (TRUE), 0 (FALSE), or null (unknown).
     *
     * @return an integer representing true, false, or null
     */
    @Override
    public Integer getMultipleMessage() {
        // _multipleMessage is inherited from NucleusResponse; this class never assigns it.
        return _multipleMessage;
    }

    /**
     * Deserialize the response.
     */
    @Override
    void finalizeResponse() throws ApiException {
        // _entities is assigned before setCommonResponse and before the copies below, so all of
        // them read this response's parse.
        _entities = Deserialize.parse(_response);

        super.setCommonResponse();
        _host = _entities.getHost();
        _payment = _entities.getPayment();
        // EMV and DCC are taken as parsed. Their getters are documented as null when the message
        // omits them.
        _emv = _entities.getEMV();
        _dcc = _entities.getDCC();
    }

    @Override
    public String getAppVersionNumber() {
        return null;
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
    public String getDeviceSerialNumber() {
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
    public String getMerchantName() {
        return null;
    }

    @Override
    public String getOSVersion() {
        return null;
    }

    @Override
    public OpenTabDetails[] getOpenTabDetails() {
        // An empty array here, but getSAFDetails returns null. Callers must treat the two
        // differently.
        return new OpenTabDetails[0];
    }

    @Override
    public HashMap<String, String> getParameters() {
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
    public AuthCompletionResponse getValues() {
        // Returns this instance typed as AuthCompletionResponse, giving direct access to host,
        // payment, EMV and DCC.
        return this;
    }
}
