/*
 * Gives wall-clock milliseconds through a default method that implementers can override.
 */
package com.adyen.ipp.core.android

public interface SystemTime {
    public fun currentTimeMillis(): Long = System.currentTimeMillis()
}
