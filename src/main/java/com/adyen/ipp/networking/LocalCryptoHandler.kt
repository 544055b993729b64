/*
 * Implements ChannelCipher with native functions shaped like compiled suspend functions: each
 * takes a ContinuationImpl and returns Any?. The constructor hands localDataSource to a native
 * builder and binds the resulting array to the new instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

public class LocalCryptoHandler(
    localDataSource: LocalDataSource,
) : ChannelCipher {
    public external fun a(continuation: ContinuationImpl): Any?

    public external fun a(bytes: ByteArray, continuation: ContinuationImpl): Any?

    public external fun b(continuation: ContinuationImpl): Any?

    public external fun b(bytes: ByteArray, continuation: ContinuationImpl): Any?

    public external fun c(continuation: ContinuationImpl): Any?

    public lateinit var localDataSource: LocalDataSource

    private companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(1819030589)
        }

        @JvmStatic
        private external fun `$ipp_n$Bdd534e58`(localDataSource: LocalDataSource): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$Edd534e58`(holder: Any?, state: Any?)
    }

    /**
     * The builder runs before the binder because the binder consumes the builder's array. No
     * Kotlin line assigns the lateinit localDataSource, so reading it while it is unset throws
     * UninitializedPropertyAccessException.
     */
    init {
        // Native code builds the initial state and binds it to this instance.
        val state = `$ipp_n$Bdd534e58`(localDataSource)
        `$ipp_n$Edd534e58`(this, state)
    }
}
