/*
 * An interface with one method, a, that returns a MonitorParams; Wrapper implements it.
 */
package com.adyen.ipp.monitoring;

public interface Source {
    MonitorParams a();
}
