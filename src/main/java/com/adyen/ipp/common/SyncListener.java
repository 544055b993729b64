/*
 * Empty interface with no members, so implementing it adds no required methods.
 */
package com.adyen.ipp.common;

public interface SyncListener {
}
