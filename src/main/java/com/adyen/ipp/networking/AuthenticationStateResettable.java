package com.adyen.ipp.networking;

/**
 * Marker-style interface with no declared methods or constants.
 */
public interface AuthenticationStateResettable  {
}
