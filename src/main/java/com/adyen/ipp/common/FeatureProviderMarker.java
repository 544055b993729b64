/*
 * Memberless interface; DiContainer uses its class as the key for the LocalDataSourceProvider
 * registration.
 */
package com.adyen.ipp.common;

public interface FeatureProviderMarker {
}
