/*
 * Empty abstract base class extended by ErrorState and DefaultThreatState.
 */
package com.adyen.ipp.monitoring;

public abstract class ResultBase {
}
