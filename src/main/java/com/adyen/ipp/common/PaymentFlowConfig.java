package com.adyen.ipp.common;

import com.adyen.ipp.core.startup.StartupAgent;

/**
 * Key type of the startup agent that TransactionContainer binds and registers; AppStateCoordinator
 * implements it.
 */
public interface PaymentFlowConfig extends StartupAgent {
}
