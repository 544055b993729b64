/*
 * Adds no methods, so an implementer must satisfy only StartupAgent.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.startup.StartupAgent;

public interface CommonStartupAgent extends StartupAgent {
}
