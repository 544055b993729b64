/*
 * Holds a Config2 repository and a logger for the native fetchToken, which takes its continuation
 * explicitly. The constructor passes both arguments to a native builder, and a second native call
 * assigns the returned values. tokenStore is not a constructor argument, so it stays null unless
 * native code sets it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.logging.api.Logger
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AttestationManager(
    attestationRepository: Config2,
    logger: Logger,
) {
    @JvmField var attestationRepository: Config2? = null
    @JvmField var logger: Logger? = null
    @JvmField var tokenStore: ClientInfo? = null

    init {
        // The native part builds the field values and assigns them.
        val os = `$ipp_maa$Bb975c76d`(attestationRepository, logger)
        `$ipp_maa$Eb975c76d`(this, os)
    }

    external fun fetchToken(continuation: ContinuationImpl): Any?

    companion object {
        init {
            Loader.l(470472773)
        }

        @JvmStatic
        private external fun `$ipp_maa$Bb975c76d`(attestationRepository: Config2, logger: Logger): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$Eb975c76d`(instance: Any?, values: Any?)
    }
}
