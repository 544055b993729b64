/*
 * Extends StartupAgent without adding members, so implementers follow that contract alone.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.startup.StartupAgent;

public interface StartupHook extends StartupAgent {
}
