// Stand-in for the Nucleus terminal SDK's controller base (not in the tree, not served): keeps the configuration and hands messages to the connector that the subclass builds.
package com.global.sdk.abstractions;

import com.global.sdk.builders.TerminalAuthBuilder;
import com.global.sdk.builders.TerminalManageBuilder;
import com.global.sdk.builders.TerminalReportBuilder;
import com.global.sdk.utilities.exceptions.ApiException;
import com.global.sdk.utilities.exceptions.ConfigurationException;

public abstract class DeviceController {
    protected ITerminalConfiguration _configuration;
    private IDeviceCommInterface _connector;

    protected DeviceController(ITerminalConfiguration configuration) throws ConfigurationException {
        _configuration = configuration;
        _connector = configureConnector();
    }

    public abstract ISemiIntegratedInterface configureInterface() throws ConfigurationException;

    public abstract IDeviceCommInterface configureConnector() throws ConfigurationException;

    public abstract ITerminalResponse processTransaction(TerminalAuthBuilder builder) throws ApiException;

    public abstract ITerminalResponse manageTransaction(TerminalManageBuilder builder) throws ApiException;

    public abstract ITerminalResponse reportTransaction(TerminalReportBuilder builder) throws ApiException;

    public byte[] send(IDeviceMessage message) throws ApiException {
        if (_connector == null) {
            throw new ConfigurationException("The terminal connection is closed.");
        }
        return _connector.send(message);
    }

    public void sendReady() throws ConfigurationException {
        if (_connector == null) {
            throw new ConfigurationException("The terminal connection is closed.");
        }
        _connector.sendReady();
    }

    public void dispose() {
        if (_connector != null) {
            _connector.disconnect();
            _connector = null;
        }
    }
}
