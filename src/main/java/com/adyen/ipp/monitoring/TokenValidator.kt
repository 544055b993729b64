/*
 * An AttestationValidator backed by an AttestationTokenRepository, with both the synchronous and
 * the suspending validate implemented natively. Construction passes the repository to one native
 * call, then passes the returned array and this instance to a second.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.maa.api.data.AttestationTokenRepository
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TokenValidator(
    tokenRepository: AttestationTokenRepository,
) : AttestationValidator {
    /**
     * No Kotlin code assigns this; reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tokenRepository: AttestationTokenRepository

    init {
        val os = `$ipp_maa$Bb9ccb836`(tokenRepository)
        `$ipp_maa$Eb9ccb836`(this, os)
    }

    /**
     * Returns a nullable Boolean, so callers must handle null as well as true and false.
     */
    external override fun validate(state: ScanState): Boolean?

    external override fun validate(sample: SampleStore, completion: ContinuationImpl): Any?

    companion object {
        init {
            Loader.l(-972420345)
        }

        @JvmStatic
        private external fun `$ipp_maa$Bb9ccb836`(p0: AttestationTokenRepository?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$Eb9ccb836`(p0: Any?, p1: Any?)
    }
}
