/*
 * Seed provider built from a SeedConfig, a SeedRemoteDataSource and a logger. It has two native
 * steps, a and b, each taking a continuation. SeedFetchContinuation and SeedUpdateContinuation
 * take this repository as their owner.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.seed.SeedRemoteDataSource
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SeedRepository(
    config: SeedConfig,
    seedDataSource: SeedRemoteDataSource,
    logger: Logger,
) : SeedProvider {
    /**
     * Null until the native setter in the init block runs. The declarations sit above that block,
     * so their initializers do not overwrite what it writes.
     */
    @JvmField var config: SeedConfig? = null
    @JvmField var seedDataSource: SeedRemoteDataSource? = null
    @JvmField var logger: Logger? = null

    // The fields are filled in by the native library.
    init {
        val os = `$ipp_n$B44b0bb2a`(config, seedDataSource, logger)
        `$ipp_n$E44b0bb2a`(this, os)
    }

    external fun a(continuation: ContinuationImpl?): Any?

    external fun b(continuation: ContinuationImpl?): Any?

    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(91321847)
        }

        @JvmStatic
        private external fun `$ipp_n$B44b0bb2a`(
            config: SeedConfig?,
            seedDataSource: SeedRemoteDataSource?,
            logger: Logger?,
        ): Array<Any?>?

        @JvmStatic
        private external fun `$ipp_n$E44b0bb2a`(target: Any?, values: Any?)
    }
}
