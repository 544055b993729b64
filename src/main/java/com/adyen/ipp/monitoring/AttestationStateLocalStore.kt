/*
 * AttestationState backed by a LocalDataSource, a Logger and a DataStore Preferences key. The
 * constructor sends its arguments through two native calls that fill the public fields, and every
 * method declared here is native.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import androidx.datastore.preferences.core.Preferences
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AttestationStateLocalStore(
    localDataSource: LocalDataSource?,
    logger: Logger?
) : AttestationState {
    @JvmField
    var localDataSource: LocalDataSource? = null
    @JvmField
    var logger: Logger? = null
    /**
     * Not a constructor parameter, so only the native constructor step can give it a value;
     * otherwise it stays null.
     */
    @JvmField
    var key: Preferences.Key<*>? = null

    init {
        // The native side computes the field values and assigns them.
        val os = `$ipp_maa$Bbe9db346`(localDataSource, logger)
        // Must stay below the field declarations: Kotlin runs property initializers and init
        // blocks in source order, so moving this higher would let the = null initializers wipe the
        // native assignments.
        `$ipp_maa$Ebe9db346`(this, os)
    }

    external fun a(value: Int, continuation: ContinuationImpl?): Any?

    external fun a(continuation: ContinuationImpl?): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(-1934105452)
        }

        @JvmStatic
        private external fun `$ipp_maa$Bbe9db346`(localDataSource: LocalDataSource?, logger: Logger?): Array<Any?>?

        @JvmStatic
        private external fun `$ipp_maa$Ebe9db346`(target: Any?, values: Any?)
    }
}
