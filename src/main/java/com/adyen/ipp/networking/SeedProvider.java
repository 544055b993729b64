package com.adyen.ipp.networking;

/**
 * Empty interface with no declared methods or constants.
 */
public interface SeedProvider  {
}
