/*
 * Creates command builders for operations shared by the device interfaces: each method makes a new
 * TerminalManageBuilder or TerminalAuthBuilder tagged with one CommandType and, when an argument
 * is taken, presets it through the matching with setter. Nothing is sent here; the caller
 * configures the returned builder further and runs it. The only state is the controller, which
 * just dispose and sendReady use, by forwarding to it.
 */
package com.global.sdk.substructures;

import com.global.sdk.abstractions.DeviceController;
import com.global.sdk.abstractions.IMixedIntegratedInterface;
import com.global.sdk.builders.TerminalAuthBuilder;
import com.global.sdk.builders.TerminalManageBuilder;
import com.global.sdk.entities.enums.CommandType;
import com.global.sdk.entities.enums.ConfigType;
import com.global.sdk.utilities.exceptions.ApiException;
import com.global.sdk.utilities.exceptions.ConfigurationException;

public class MixedIntegratedInterface<T extends DeviceController> implements IMixedIntegratedInterface {

    //region Member Fields
    protected T _controller;
    //endregion

    //region Constructor
    public MixedIntegratedInterface(T controller) {
        // The controller is stored as given; a null here only surfaces as a NullPointerException
        // when dispose or sendReady is called.
        _controller = controller;
    }
    //endregion

    //region Shared Commands
    @Override
    public TerminalManageBuilder getAppInfo() throws ApiException {
        // Every call returns a fresh builder, so settings made on one returned builder never carry
        // into a later call.
        return new TerminalManageBuilder(CommandType.GetAppInfo);
    }
    @Override
    public TerminalManageBuilder ping() throws ApiException {
        return new TerminalManageBuilder(CommandType.Ping);
    }
    @Override
    public TerminalManageBuilder getParam(String[] configurations) throws ApiException {
        // The configuration names array is handed to withConfiguration exactly as passed.
        return new TerminalManageBuilder(CommandType.GetParam).withConfiguration(configurations);
    }
    @Override
    public TerminalManageBuilder setTimeZone(String timeZoneCode) {
        // Unlike its neighbours, setTimeZone declares no ApiException, so callers need not catch
        // one for this call.
        return new TerminalManageBuilder(CommandType.SetTimeZone).withTimeZone(timeZoneCode);
    }

    @Override
    public TerminalManageBuilder clearDataLake() throws ApiException {
        return  new TerminalManageBuilder(CommandType.ClearDataLake);
    }

    @Override
    public TerminalManageBuilder restart() throws ApiException {
        return  new TerminalManageBuilder(CommandType.Restart);
    }

    @Override
    public TerminalManageBuilder reboot() throws ApiException {
        return  new TerminalManageBuilder(CommandType.Reboot);
    }

    @Override
    public TerminalManageBuilder returnToIdle() throws ApiException {
        return  new TerminalManageBuilder(CommandType.ReturnToIdle);
    }

    @Override
    public TerminalManageBuilder getConfigContents(ConfigType configType) throws ApiException {
        return  new TerminalManageBuilder(CommandType.GetConfigContents).withConfigType(configType);
    }

    @Override
    public TerminalManageBuilder lineItemDisplay(String text) throws ApiException {
        // The text goes through withLineItemLeft, so only the left-side line item value is preset.
        return  new TerminalManageBuilder(CommandType.LineItemDisplay).withLineItemLeft(text);
    }

    @Override
    public TerminalManageBuilder scan() throws ApiException {
        return  new TerminalManageBuilder(CommandType.Scan);
    }

    @Override
    public TerminalManageBuilder printData(String printData) throws ApiException {
        return  new TerminalManageBuilder(CommandType.PrintData).withContent(printData);
    }

    @Override
    public TerminalManageBuilder registerPOS(String appName) throws ApiException {
        return  new TerminalManageBuilder(CommandType.RegisterPOS).withAppName(appName);
    }

    @Override
    public TerminalManageBuilder broadcastConfiguration(boolean enable) throws ApiException {
        return  new TerminalManageBuilder(CommandType.BroadcastConfiguration).withEnable(enable);
    }

    @Override
    public TerminalAuthBuilder cancel() throws ApiException {
        // Cancel and the UD data file commands below use TerminalAuthBuilder rather than the
        // manage builder.
        return new TerminalAuthBuilder(CommandType.CancelTransaction);
    }

    @Override
    public TerminalAuthBuilder loadUDDataFile(String file) throws  ApiException {
        // Presets the file through withFile, a different setter from the withFileName used by
        // injectUDDatafile.
        return  new TerminalAuthBuilder(CommandType.LoadUDDataFile).withFile(file);
    }

    @Override
    public TerminalAuthBuilder removeUDDataFile() throws  ApiException {
        return  new TerminalAuthBuilder(CommandType.RemoveUDDataFile);
    }

    @Override
    public TerminalAuthBuilder executeUDDataFile() throws  ApiException {
        return  new TerminalAuthBuilder(CommandType.ExecuteUDDataFile);
    }


    @Override
    public TerminalAuthBuilder injectUDDatafile(String fileName) throws  ApiException {
        return  new TerminalAuthBuilder(CommandType.InjectUDDataFile).withFileName(fileName);
    }

    @Override
    public TerminalManageBuilder setParam() throws  ApiException {
        // setParam and sendCommand start with only their CommandType; any parameters are added by
        // the caller on the returned builder.
        return  new TerminalManageBuilder(CommandType.SetParam);
    }


    @Override
    public TerminalManageBuilder sendCommand() throws  ApiException {
        return  new TerminalManageBuilder(CommandType.SendCommand);
    }

    @Override
    public void dispose() {
        // Forwards to the controller's dispose; the reference is kept afterwards, so a later
        // sendReady still reaches the same controller.
        _controller.dispose();
    }

    @Override
    public void sendReady() throws ConfigurationException {
        // Delegates to the controller and lets its ConfigurationException propagate to the caller.
        this._controller.sendReady();
    }
    //endregion
}
