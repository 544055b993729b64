/*
 * Member-less interface serving as a common type for detector results.
 */
package com.adyen.ipp.monitoring;

public interface DetectorResult {
}
