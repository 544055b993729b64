package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Container;

/**
 * The monitoring DI module that the monitoring providers (ConfigProvider, LoggerProvider, ...) are
 * built with and keep as their scope.
 */
public final class MonitoringModule extends Container {
}
