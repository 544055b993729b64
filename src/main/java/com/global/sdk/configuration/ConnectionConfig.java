/*
 * Carries the address, port and three timeouts for a terminal connection, and wires itself into a
 * ConfiguredServices container. configureContainer first copies the integration mode into the
 * container, then installs a NucleusSemiIntegratedController built from this same object, which by
 * then carries whatever address, port and timeouts were set.
 */
package com.global.sdk.configuration;

import com.global.sdk.abstractions.Configuration;
import com.global.sdk.abstractions.ITerminalConfiguration;
import com.global.sdk.entities.enums.IntegrationMode;
import com.global.sdk.terminals.integrations.semi.NucleusSemiIntegratedController;
import com.global.sdk.utilities.exceptions.ConfigurationException;

public class ConnectionConfig extends Configuration implements ITerminalConfiguration {

    private String _ipAddress, _port;
    /**
     * Only this initializer assigns the field, so configureContainer always passes SI.
     */
    private IntegrationMode _integrationMode = IntegrationMode.SI;
    private ConfiguredServices _services;

    /**
     * Defaults are 10, 60 and 30. Each setter restores its default when given null, so the getters
     * never return null. Zero or negative values are stored unchanged.
     */
    private Integer _timeout = 10, _dataTimeout = 60, _statusTimeout = 30;
    
    @Override
    public String getPort() {
        return _port;
    }

    @Override
    public void setPort(String port) {
        this._port = port;
    }

    @Override
    public String getIpAddress() {
        return _ipAddress;
    }

    @Override
    public void setIpAddress(String ipAddress) {
        this._ipAddress = ipAddress;
    }

    @Override
    public IntegrationMode getIntegrationMode() {
        return _integrationMode;
    }

    @Override
    public Integer getTimeout() {
        return this._timeout;
    }

    @Override
    public void setTimeout(Integer value) {
        if (value == null) {
            this._timeout = 10;
        } else {
            this._timeout = value;
        }
    }

    @Override
    public Integer getDataTimeout() {
        return this._dataTimeout;
    }

    @Override
    public void setDataTimeout(Integer value) {
        if (value == null) {
            this._dataTimeout = 60;
        } else {
            this._dataTimeout = value;
        }
    }

    @Override
    public Integer getStatusTimeout() {
        return this._statusTimeout;
    }

    @Override
    public void setStatusTimeout(Integer value) {
        if (value == null) {
            this._statusTimeout = 30;
        } else {
            this._statusTimeout = value;
        }
    }

    @Override
    public void configureContainer(ConfiguredServices services) throws ConfigurationException {
        _services = services;
        _services.setIntegrationMode(_integrationMode);
        setController();
    }

    /**
     * Builds a new controller on every call, so configuring the same container again replaces the
     * earlier controller and interface.
     */
    private void setController() throws ConfigurationException {
        _services.setDeviceController(new NucleusSemiIntegratedController(this));
    }
}
