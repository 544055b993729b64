/*
 * Defines terminal management commands. None of them returns a result directly: each returns a
 * TerminalManageBuilder or a TerminalAuthBuilder, and the caller supplies the remaining request
 * details on that builder. Because this interface extends IDisposable and ITerminalStatus, every
 * implementer must also provide dispose and sendReady.
 */
package com.global.sdk.abstractions;

import com.global.sdk.builders.TerminalAuthBuilder;
import com.global.sdk.builders.TerminalManageBuilder;
import com.global.sdk.entities.enums.ConfigType;
import com.global.sdk.utilities.exceptions.ApiException;

public interface IMixedIntegratedInterface extends IDisposable, ITerminalStatus {
    TerminalManageBuilder scan() throws ApiException;

    TerminalManageBuilder ping() throws ApiException;

    TerminalManageBuilder reboot() throws ApiException;

    TerminalManageBuilder restart() throws ApiException;

    TerminalManageBuilder clearDataLake() throws ApiException;

    /**
     * The boolean argument selects whether the broadcast uses local inventory.
     */
    TerminalManageBuilder broadcastConfiguration(boolean localInventory) throws ApiException;

    TerminalManageBuilder getConfigContents(ConfigType configType) throws ApiException;

    TerminalManageBuilder getAppInfo() throws ApiException;

    TerminalManageBuilder setParam() throws ApiException;

    /**
     * The ids array names the parameters to fetch.
     */
    TerminalManageBuilder getParam(String[] ids) throws ApiException;

    TerminalManageBuilder registerPOS(String posid) throws ApiException;

    /**
     * This is the only method here not declared to throw ApiException, so callers need no handler
     * for it.
     */
    TerminalManageBuilder setTimeZone(String timeZoneID);

    TerminalManageBuilder sendCommand() throws ApiException;

    TerminalManageBuilder lineItemDisplay(String jsonData) throws ApiException;

    /**
     * The UD data file methods and cancel return a TerminalAuthBuilder, whereas the other commands
     * here return a TerminalManageBuilder.
     */
    TerminalAuthBuilder executeUDDataFile() throws ApiException;

    TerminalAuthBuilder injectUDDatafile(String content) throws ApiException;

    TerminalAuthBuilder removeUDDataFile() throws ApiException;

    TerminalAuthBuilder loadUDDataFile(String content) throws ApiException;

    TerminalAuthBuilder cancel() throws ApiException;

    TerminalManageBuilder printData(String ID) throws ApiException;

    TerminalManageBuilder returnToIdle() throws ApiException;

}
