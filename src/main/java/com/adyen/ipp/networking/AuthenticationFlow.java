package com.adyen.ipp.networking;

/**
 * Empty interface that imposes no methods on implementing classes.
 */
public interface AuthenticationFlow  {
}
