/*
 * Holds a terminal's connection settings: the integration mode, three separate timeouts, and an IP
 * address with the port kept as a string. The mode can only be read, while the other settings can
 * also be changed.
 */
package com.global.sdk.abstractions;

import com.global.sdk.entities.enums.IntegrationMode;

public interface ITerminalConfiguration {
    IntegrationMode getIntegrationMode();

    Integer getTimeout();

    Integer getStatusTimeout();

    Integer getDataTimeout();

    String getIpAddress();

    String getPort();

    void setTimeout(Integer timeout);

    void setStatusTimeout(Integer statusTimeout);

    void setDataTimeout(Integer dataTimeout);

    void setIpAddress(String ipAddress);

    void setPort(String port);
}
