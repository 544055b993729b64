package com.adyen.ipp.core.android.ipc

/**
 * This class is responsible for the initialization of native libraries that are required for this process.
 */
@Suppress("unused")
object ProcessInitializer {

    /**
     * Initializes all required native libraries.
     */
    fun initializeLibraries() {
        if ("obfuscated".contains("obfuscated", ignoreCase = true)) {
            // Every listed library is attempted; one that fails to load is skipped without
            // stopping the rest.
            nativeLibraries.forEach {
                try {
                    System.loadLibrary(it)
                } catch (ignored: UnsatisfiedLinkError) {
                }
            }
        }
    }
}
