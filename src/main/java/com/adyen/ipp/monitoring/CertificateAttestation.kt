/*
 * Certificate checker built on an AttestationDataKeyManager, with verifyCertificate in native code
 * taking its continuation explicitly. At class initialisation the companion calls Loader.l and
 * then a native static setup. The constructor then gets field values from one native call and
 * assigns them with another.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.attestation.AttestationDataKeyManager
import ipp_maa.Loader
import java.security.cert.Certificate
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CertificateAttestation(
    manager: AttestationDataKeyManager,
    logger: Logger,
) {
    @JvmField var keyManager: AttestationDataKeyManager? = null
    @JvmField var logger: Logger? = null

    init {
        // The native part builds the field values and assigns them.
        val os = `$ipp_maa$Bbe9d8f57`(manager, logger)
        `$ipp_maa$Ebe9d8f57`(this, os)
    }

    external fun verifyCertificate(continuation: ContinuationImpl): Any?

    companion object {
        init {
            Loader.l(-752369545)
            `$ipp_maa$COI`()
        }

        @JvmStatic
        private external fun `$ipp_maa$Bbe9d8f57`(manager: AttestationDataKeyManager, logger: Logger): Array<Any?>

        // Hands the certificate formatter to the native part.
        @JvmStatic
        private fun `$ipp_maa$C60318bba`(): Function1<Certificate, CharSequence> = this::certificateToString

        @JvmStatic
        private external fun `$ipp_maa$COI`()

        @JvmStatic
        private external fun `$ipp_maa$Ebe9d8f57`(instance: Any?, values: Any?)

        // Native code reaches this through the bound reference that the private factory returns,
        // so each Certificate is turned into the CharSequence this produces.
        @JvmStatic
        external fun certificateToString(certificate: Certificate): CharSequence
    }
}
