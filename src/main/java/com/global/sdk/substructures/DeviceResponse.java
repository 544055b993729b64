/*
 * Plain holder for the values taken from a device reply, exposed read-only through the
 * IDeviceResponse getters. The fields are protected and there are no setters or constructor, so
 * only subclasses or classes in this package can fill them.
 */
package com.global.sdk.substructures;

import com.global.sdk.abstractions.IDeviceResponse;

public class DeviceResponse implements IDeviceResponse {
    /**
     * The boxed Integer and Long fields, like the strings, stay null until set, while _isSuccess
     * defaults to false.
     */
    protected Integer _multipleMessage;
    protected String _ecrId;
    protected Long _requestId;
    protected String _errorCode;
    protected String _errorMessage;
    protected boolean _isSuccess;
    protected String _dataString;
    protected String _merchantId;
    protected String _terminalId;
    protected String _terminalNumber;
    protected String _sendCommandData;


    @Override
    public Integer getMultipleMessage() {
        return _multipleMessage;
    }

    @Override
    public String getEcrId() {
        return _ecrId;
    }

    @Override
    public Long getRequestId() {
        return _requestId;
    }

    @Override
    public String getErrorCode() {
        return _errorCode;
    }

    @Override
    public String  getErrorMessage() {
        return _errorMessage;
    }

    @Override
    public boolean isSuccess() {
        return _isSuccess;
    }

    @Override
    public String getDataString() {
        return _dataString;
    }

    @Override
    public String getMerchantId() {
        return _merchantId;
    }

    @Override
    public String getTerminalId() {
        return _terminalId;
    }

    @Override
    public String getTerminalNumber() {
        return _terminalNumber;
    }

    @Override
    public String getData(){return _sendCommandData;}
}
