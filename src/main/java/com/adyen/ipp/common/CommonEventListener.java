/*
 * Empty interface that declares no methods, so implementers owe nothing.
 */
package com.adyen.ipp.common;

public interface CommonEventListener {
}
