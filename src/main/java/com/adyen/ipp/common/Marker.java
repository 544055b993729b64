/*
 * Empty interface used only as a type tag; TransactionStateHandlerWrapper implements it.
 */
package com.adyen.ipp.common;

public interface Marker {
}
