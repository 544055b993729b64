/*
 * Declares no members; implementing it adds only the type.
 */
package com.adyen.ipp.networking;

public interface ResultListener {
}
