/*
 * Wraps a logger, a key source, a hasher and an encryptor, and exposes one native entry point, a.
 * Construction sends the four constructor arguments to a native function that returns an array of
 * values, and a second native function assigns them to this instance. The library is loaded when
 * the class is initialized, before the constructor can make those native calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger

import ipp_n.Loader

import kotlin.coroutines.jvm.internal.ContinuationImpl

class EncryptedPayloadHandler(
    logger: Logger,
    keyProvider: LocalAuthSource,
    hasher: SecureChannelHelperHolder,
    encryptor: AuthenticationDispatcher
) {
    /**
     * All four fields start null from these initializers. Those run before the init block below
     * because they are declared above it.
     */
    @JvmField
    var logger: Logger? = null

    @JvmField
    var keyProvider: LocalAuthSource? = null

    @JvmField
    var hasher: SecureChannelHelperHolder? = null

    @JvmField
    var encryptor: AuthenticationDispatcher? = null

    init {
        // The field values are prepared and assigned by the native library.
        val values = `$ipp_n$B10eda515`(logger, keyProvider, hasher, encryptor)
        // Native assignment must follow the B call, because it consumes the array B returned.
        `$ipp_n$E10eda515`(this, values)
    }

    /**
     * Takes a String and a caller continuation and returns Any?, the form of a compiled suspend
     * function whose value may be COROUTINE_SUSPENDED.
     */
    external fun a(input: String, continuation: ContinuationImpl): Any?

    private companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-368509119)
        }

        // Receives the constructor arguments in the order they are declared.
        @JvmStatic
        private external fun `$ipp_n$B10eda515`(
            logger: Logger,
            keyProvider: LocalAuthSource,
            hasher: SecureChannelHelperHolder,
            encryptor: AuthenticationDispatcher
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$E10eda515`(instance: Any?, values: Any?)
    }
}
