/*
 * Holds what one configuration run produces: a device controller, the interface built from it, and
 * an integration mode. A Configuration fills it through the setters, and callers read it back
 * through the getters; nothing here checks or resets what is stored.
 */
package com.global.sdk.configuration;

import com.global.sdk.abstractions.DeviceController;
import com.global.sdk.abstractions.IDeviceInterface;
import com.global.sdk.abstractions.ISemiIntegratedInterface;
import com.global.sdk.entities.enums.IntegrationMode;
import com.global.sdk.utilities.exceptions.ConfigurationException;

public class ConfiguredServices<T> {
    
    private DeviceController _deviceController;
    private IntegrationMode _integrationMode;
    private ISemiIntegratedInterface _semiIntegrated;
    private IDeviceInterface _deviceInterface;
    
    /**
     * The controller is stored before configureInterface is called, so both fields change
     * together. A null argument throws NullPointerException after _deviceController is already
     * null. A result that does not implement IDeviceInterface throws ClassCastException.
     */
    public void setDeviceController(DeviceController deviceController) throws ConfigurationException {
        _deviceController = deviceController;
        _deviceInterface = (IDeviceInterface) deviceController.configureInterface();
    }
    
    public void setIntegrationMode(IntegrationMode integrationMode) {
        _integrationMode = integrationMode;
    }
    
    public ISemiIntegratedInterface getSemiIntegratedInterface() {
        return _semiIntegrated;
    }
    
    public IDeviceInterface getDeviceInterface() {
        return _deviceInterface;
    }
    
    public DeviceController getDeviceController() {
        return _deviceController;
    }
}
