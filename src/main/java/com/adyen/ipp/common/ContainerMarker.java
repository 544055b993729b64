/*
 * Memberless interface; DiContainer uses its class as the key for the CheckoutPosApiProvider2
 * registration.
 */
package com.adyen.ipp.common;

public interface ContainerMarker {
}
