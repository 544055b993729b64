/*
 * Defines a named startup agent whose start, processing and stop hooks do nothing by default.
 */
package com.adyen.ipp.core.startup

public interface StartupAgent {

    public val name: String

    public fun onStart() {
    }

    public suspend fun onProcessing() {
    }

    public fun onStop() {
    }

}
