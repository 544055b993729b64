package com.adyen.ipp.common

/**
 * Signs the values of a diagnosis response with the SDK's key, which only the native part of the
 * SDK holds.
 */
internal object DiagnosisResponseSigner {

    init {
        System.loadLibrary("ipp_pc")
    }

    /**
     * Returns the signature of [values], or null when they cannot be signed.
     */
    external fun sign(values: Map<String, String>): String?
}
