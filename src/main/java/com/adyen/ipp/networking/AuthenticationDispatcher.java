/*
 * Declares no members of its own and serves purely as a type.
 */
package com.adyen.ipp.networking;

public interface AuthenticationDispatcher  {
}
