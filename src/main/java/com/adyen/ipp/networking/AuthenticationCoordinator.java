/*
 * Interface with no members; implementing it requires no methods.
 */
package com.adyen.ipp.networking;

public interface AuthenticationCoordinator  {
}
