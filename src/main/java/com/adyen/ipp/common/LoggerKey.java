/*
 * Empty interface whose Kotlin class serves as the key for the binding that LoggingContainer
 * registers.
 */
package com.adyen.ipp.common;

public interface LoggerKey {
}
