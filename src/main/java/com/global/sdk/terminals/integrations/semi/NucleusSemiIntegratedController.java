/*
 * Runs request and response exchanges with a Nucleus terminal. Each of the three public entry
 * points turns its builder into a device message with TerminalUtilities.buildRequest, copies the
 * builder's data and status timeouts onto the shared configuration, sends the message and keeps
 * the returned bytes in _sendRequest. getTerminalResponse then picks a response class by command
 * type and stores the parsed result in _terminalResponse, which the entry point returns. Command
 * types without a dedicated class fall back to a local generic response that fills only the common
 * fields. Both fields belong to the controller, so successive calls on one controller overwrite
 * each other's stored bytes and result.
 */
package com.global.sdk.terminals.integrations.semi;

import com.global.sdk.abstractions.DeviceController;
import com.global.sdk.abstractions.IDeviceCommInterface;
import com.global.sdk.abstractions.IDeviceMessage;
import com.global.sdk.abstractions.ISemiIntegratedInterface;
import com.global.sdk.abstractions.ITerminalConfiguration;
import com.global.sdk.abstractions.ITerminalResponse;
import com.global.sdk.builders.TerminalAuthBuilder;
import com.global.sdk.builders.TerminalManageBuilder;
import com.global.sdk.builders.TerminalReportBuilder;
import com.global.sdk.entities.BatchRecord;
import com.global.sdk.entities.DCC;
import com.global.sdk.entities.Host;
import com.global.sdk.entities.OpenTabDetails;
import com.global.sdk.entities.Payment;
import com.global.sdk.entities.SAFDetails;
import com.global.sdk.entities.Transaction;
import com.global.sdk.entities.TransactionEntities;
import com.global.sdk.entities.enums.CommandType;
import com.global.sdk.substructures.DeviceInterface;
import com.global.sdk.terminals.NucleusSocket;
import com.global.sdk.terminals.responses.AppInfoResponse;
import com.global.sdk.terminals.responses.AuthCompletionResponse;
import com.global.sdk.terminals.responses.AvailableBatchResponse;
import com.global.sdk.terminals.responses.BalanceInquiryResponse;
import com.global.sdk.terminals.responses.BatchDetailResponse;
import com.global.sdk.terminals.responses.BatchReportResponse;
import com.global.sdk.terminals.responses.CardVerifyResponse;
import com.global.sdk.terminals.responses.CommunicationCheckResponse;
import com.global.sdk.terminals.responses.ConfigurationContent;
import com.global.sdk.terminals.responses.DeletePreAuthResponse;
import com.global.sdk.terminals.responses.EODResponse;
import com.global.sdk.terminals.responses.ForceSaleResponse;
import com.global.sdk.terminals.responses.MailOrderResponse;
import com.global.sdk.terminals.responses.OpenTabDetailsResponse;
import com.global.sdk.terminals.responses.ParameterResponse;
import com.global.sdk.terminals.responses.PreAuthResponse;
import com.global.sdk.terminals.responses.RefundResponse;
import com.global.sdk.terminals.responses.ReversalResponse;
import com.global.sdk.terminals.responses.SAFResponse;
import com.global.sdk.terminals.responses.SaleResponse;
import com.global.sdk.terminals.responses.ScanResponse;
import com.global.sdk.terminals.responses.TipAdjustResponse;
import com.global.sdk.terminals.responses.VoidResponse;
import com.global.sdk.utilities.Deserialize;
import com.global.sdk.utilities.TerminalUtilities;
import com.global.sdk.utilities.exceptions.ApiException;
import com.global.sdk.utilities.exceptions.ConfigurationException;

import java.util.HashMap;

/**
 * Configures a controller for integration with Nucleus terminals.
 */
public class NucleusSemiIntegratedController extends DeviceController {

    /**
     * Raw bytes returned by send for the latest request. Both getTerminalResponse and
     * getDeviceResponse read this field, so it must be assigned before either one runs.
     */
    private byte[] _sendRequest;
    /**
     * Result of the latest exchange. It is replaced on every successful call and returned by
     * whichever entry point made that call.
     */
    private ITerminalResponse _terminalResponse;

    /**
     * Configures a controller for integration with Nucleus terminals.
     *
     * @param configs an implementation of {@link ITerminalConfiguration}
     */
    public NucleusSemiIntegratedController(ITerminalConfiguration configs) throws ConfigurationException {
        super(configs);
    }

    @Override
    public ISemiIntegratedInterface configureInterface() throws ConfigurationException {
        // Each call returns a new DeviceInterface bound to this controller.
        return new DeviceInterface<>(this);
    }

    @Override
    public IDeviceCommInterface configureConnector() throws ConfigurationException {
        // The connector is built from the same _configuration object whose timeouts the three
        // transaction methods overwrite before each send.
        return new NucleusSocket(_configuration);
    }

    @Override
    public ITerminalResponse processTransaction(TerminalAuthBuilder builder) throws ApiException {
        IDeviceMessage request = TerminalUtilities.buildRequest(builder);
        // Timeouts are written into the shared configuration on every call, so each request runs
        // with its own builder's values rather than those left by the previous call.
        _configuration.setDataTimeout(builder.getDataTimeout());
        _configuration.setStatusTimeout(builder.getStatusTimeout());

        // The reply is kept in a field so that getTerminalResponse can parse it without taking a
        // parameter.
        _sendRequest = this.send(request);
        // Dispatches on the builder's command type. For example, a Sale builder yields a
        // SaleResponse built from these same bytes.
        getTerminalResponse(builder.getCommandType());

        // If a response constructor throws ApiException, the exception propagates and this field
        // keeps the previous call's value.
        return _terminalResponse;
    }

    @Override
    public ITerminalResponse manageTransaction(TerminalManageBuilder builder) throws ApiException {
        // Follows the same sequence as processTransaction: build the message, apply this builder's
        // timeouts, send, then parse by command type.
        IDeviceMessage request = TerminalUtilities.buildRequest(builder);
        _configuration.setDataTimeout(builder.getDataTimeout());
        _configuration.setStatusTimeout(builder.getStatusTimeout());

        _sendRequest = this.send(request);
        getTerminalResponse(builder.getCommandType());

        return _terminalResponse;
    }

    @Override
    public ITerminalResponse reportTransaction(TerminalReportBuilder builder) throws ApiException {
        // Follows the same sequence as processTransaction, here for report builders.
        IDeviceMessage request = TerminalUtilities.buildRequest(builder);
        _configuration.setDataTimeout(builder.getDataTimeout());
        _configuration.setStatusTimeout(builder.getStatusTimeout());

        _sendRequest = this.send(request);
        getTerminalResponse(builder.getCommandType());

        return _terminalResponse;
    }

    /**
     * Creates an {@link ITerminalResponse} object from the sent request.
     *
     * @param commandType the {@link CommandType} of the sent request
     */
    private void getTerminalResponse(CommandType commandType) throws ApiException {
        // Each case passes the stored bytes to a response constructor, and any ApiException it
        // throws propagates out of this switch. A null command type makes the switch throw
        // NullPointerException before any response is built.
        switch (commandType) {
            case Sale:
                _terminalResponse = new SaleResponse(_sendRequest);
                break;
            case Void:
                _terminalResponse = new VoidResponse(this._sendRequest);
                break;
            // A balance inquiry yields host and payment data, plus the multiple-message flag.
            case BalanceInquiry:
                _terminalResponse = new BalanceInquiryResponse(this._sendRequest);
                break;
            case CardVerify:
                _terminalResponse = new CardVerifyResponse(this._sendRequest);
                break;
            case TipAdjust:
                _terminalResponse = new TipAdjustResponse(this._sendRequest);
                break;
            case Refund:
                _terminalResponse = new RefundResponse(this._sendRequest);
                break;
            // Running end-of-day and fetching the last end-of-day result share one response type.
            case EODProcessing:
            case GetLastEOD:
                _terminalResponse = new EODResponse(this._sendRequest);
                break;
            case GetBatchReport:
                _terminalResponse = new BatchReportResponse(_sendRequest);
                break;
            case GetBatchDetails:
                _terminalResponse = new BatchDetailResponse(this._sendRequest);
                break;
            // Yields the list of open batch ids through getBatchIds.
            case AvailableBatches:
                _terminalResponse = new AvailableBatchResponse(this._sendRequest);
                break;
            // Yields the device serial number together with the application, OS, EMV SDK and CTLS
            // SDK versions.
            case GetAppInfo:
                _terminalResponse = new AppInfoResponse(this._sendRequest);
                break;
            case GetParam:
                _terminalResponse = new ParameterResponse(this._sendRequest);
                break;
            case GetConfigContents:
                _terminalResponse = new ConfigurationContent(this._sendRequest);
                break;
            // Sending and reporting SAF data share one response type.
            case SendSAF:
            case GetSAFReport:
                _terminalResponse = new SAFResponse(this._sendRequest);
                break;
            case PreAuth:
                _terminalResponse = new PreAuthResponse(this._sendRequest);
                break;
            case DeletePreAuth:
                _terminalResponse = new DeletePreAuthResponse(this._sendRequest);
                break;
            case AuthCompletion:
                _terminalResponse = new AuthCompletionResponse(this._sendRequest);
                break;
            case GetOpenTabDetails:
                _terminalResponse = new OpenTabDetailsResponse(this._sendRequest);
                break;
            case Reversal:
                _terminalResponse = new ReversalResponse(this._sendRequest);
                break;
            case Scan:
                _terminalResponse = new ScanResponse(this._sendRequest);
                break;
            case MailOrder:
                _terminalResponse = new MailOrderResponse(this._sendRequest);
                break;
            case ForceSale:
                _terminalResponse = new ForceSaleResponse(this._sendRequest);
                break;
            case CommunicationCheck:
                _terminalResponse = new CommunicationCheckResponse(this._sendRequest);
                break;
            default:
                // Any command type not listed above falls back to the generic response, which
                // carries only the common status fields.
                getDeviceResponse();
                break;
        }
    }

    /**
     * The local class below is instantiated only here, and callers reach it through
     * ITerminalResponse.
     */
    private void getDeviceResponse() throws ApiException {
        // Holds only the fields common to every reply: ECR id, request id, error code and message,
        // success flag, data string and command data.
        class TerminalResponse implements ITerminalResponse {
            private String _ecrId;
            private Long _requestId;
            private String _errorCode;
            private String _errorMessage;
            private boolean _isSuccess;
            private String _dataString;
            private byte[] _response;
            /**
             * Holds what Deserialize.parseData extracts from the raw bytes, and getData returns
             * it.
             */
            private String _sendCommandData;
            private TransactionEntities _entities;

            /**
             * Parsing happens in the constructor, so a malformed buffer throws ApiException and no
             * object is returned.
             */
            public TerminalResponse(byte[] responseBuffer) throws ApiException {
                this._response = responseBuffer;
                // This empty entities object is replaced by the parsed one inside
                // finalizeResponse.
                this._entities = new TransactionEntities();
                finalizeResponse();
            }

            @Override
            public String getEcrId() {
                return this._ecrId;
            }

            @Override
            public Long getRequestId() {
                return this._requestId;
            }

            @Override
            public String getErrorCode() {
                return this._errorCode;
            }

            @Override
            public String getErrorMessage() {
                return this._errorMessage;
            }

            @Override
            public boolean isSuccess() {
                return this._isSuccess;
            }

            @Override
            public String getDataString() {
                return this._dataString;
            }

            @Override
            public String getData() {
                // Returns the parseData result, not _dataString, which is taken from the parsed
                // entities.
                return this._sendCommandData;
            }

            void finalizeResponse() throws ApiException {
                // _entities is reassigned from the parse before the getters below read it.
                // parseData works on the raw bytes on its own.
                this._entities = Deserialize.parse(this._response);
                this._sendCommandData = Deserialize.parseData(this._response);
                this._ecrId = this._entities.getEcrId();
                this._requestId = this._entities.getRequestId();
                this._errorCode = this._entities.getErrorCode();
                this._errorMessage = this._entities.getErrorMessage();
                this._isSuccess = this._entities.isSuccess();
                this._dataString = this._entities.getDataString();
            }

            @Override
            public String getAppVersionNumber() {
                // Device-specific getters have no source among the common fields and return null.
                // The exceptions are the two array getters, which return empty arrays.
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
            public String getMerchantId() {
                return null;
            }

            @Override
            public String getMerchantName() {
                return null;
            }

            @Override
            public Integer getMultipleMessage() {
                return null;
            }

            @Override
            public String getOSVersion() {
                return null;
            }

            @Override
            public OpenTabDetails[] getOpenTabDetails() {
                // Returns an empty array, so callers can iterate over it without a null check.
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
                return new SAFDetails[0];
            }

            @Override
            public String getScanData() {
                return null;
            }

            @Override
            public String getTerminalId() {
                return null;
            }

            @Override
            public String getTerminalNumber() {
                return null;
            }

            @Override
            public Transaction getTransaction() {
                return null;
            }

            @Override
            public TerminalResponse getValues() {
                // Returns the object itself, typed as the local class.
                return this;
            }
        }
        // Reads the bytes stored by the calling entry point, so it must run after _sendRequest is
        // assigned.
        this._terminalResponse = new TerminalResponse(this._sendRequest);
    }
}
