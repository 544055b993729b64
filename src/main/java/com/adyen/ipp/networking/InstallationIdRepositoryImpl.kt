/*
 * Implements InstallationIdRepository over a LocalDataSource and a logger. It holds a generator
 * function, a MutableStateFlow of nullable String and a Mutex as shared state. getInstallationId
 * and the helpers a and b are native and take continuations, so they run as suspend calls.
 * Construction runs native B on the arguments, then native E writes the returned values into the
 * instance. The companion's C function exposes the static native a() as a () -> String reference.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource

import ipp_n.Loader

import kotlin.coroutines.jvm.internal.ContinuationImpl

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex

class InstallationIdRepositoryImpl(
    localDataSource: LocalDataSource,
    logger: Logger,
) : InstallationIdRepository {
    @JvmField
    var localDataSource: LocalDataSource? = null

    @JvmField
    var logger: Logger? = null

    /**
     * Has the same type as the reference C returns, this::a, which points to the companion's
     * static a().
     */
    @JvmField
    var idGenerator: (() -> String)? = null

    /**
     * null is a valid value inside the flow, separate from this field itself being null before
     * native init assigns it.
     */
    @JvmField
    var idState: MutableStateFlow<String?>? = null

    @JvmField
    var mutex: Mutex? = null

    init {
        // The field values are prepared and assigned by the native library.
        val values = `$ipp_n$Bf421af0a`(localDataSource, logger)
        `$ipp_n$Ef421af0a`(this, values)
    }

    /**
     * a and b take only a continuation and return Any?, the form of a compiled suspend function
     * with no arguments.
     */
    external fun a(continuation: ContinuationImpl): Any?

    external fun b(continuation: ContinuationImpl): Any?

    external override suspend fun getInstallationId(): String

    /**
     * Unlike the other companions in this package, this one is public, so its static a() can be
     * called from outside the class.
     */
    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(2108353080)
        }

        @JvmStatic
        private external fun `$ipp_n$Bf421af0a`(
            localDataSource: LocalDataSource,
            logger: Logger
        ): Array<Any?>

        // Provides the static generator below as a function reference.
        @JvmStatic
        private fun `$ipp_n$Cbaedfdb7`(): () -> String = this::a

        @JvmStatic
        private external fun `$ipp_n$Ef421af0a`(instance: Any?, values: Any?)

        /**
         * Static native function returning a String; the reference built by C calls it.
         */
        @JvmStatic
        external fun a(): String
    }
}
