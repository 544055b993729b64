/*
 * Service around a LocalAttestationStore, an AttestationManager, a logger and a SystemTime. Its
 * save, fetch, token and refresh operations are native and take their continuation explicitly.
 * Construction passes the four arguments to a native builder, and a second native call writes the
 * result onto the instance. session and mutex are not arguments and remain null unless native code
 * fills them. TokenLookupContinuation, TokenMutexContinuation, TokenPairContinuation,
 * TokenRefreshContinuation and TokenStoreContinuation each hold a reference to this service.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.android.SystemTime
import com.adyen.ipp.core.logging.api.Logger
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

class AttestationService(
    store: LocalAttestationStore,
    manager: AttestationManager,
    logger: Logger,
    clock: SystemTime,
) {
    @JvmField var store: LocalAttestationStore? = null
    @JvmField var manager: AttestationManager? = null
    @JvmField var logger: Logger? = null
    @JvmField var clock: SystemTime? = null
    @JvmField var session: AttestationSession? = null
    /**
     * This is a kotlinx Mutex, which is not reentrant, so a coroutine already holding it must not
     * try to lock it again.
     */
    @JvmField var mutex: Mutex? = null

    init {
        // The native part builds the field values and assigns them.
        val os = `$ipp_maa$B47a9b8af`(store, manager, logger, clock)
        `$ipp_maa$E47a9b8af`(this, os)
    }

    external fun saveParams(params: MonitorParams, continuation: ContinuationImpl): Any?

    external fun saveSession(session: AttestationSession, continuation: ContinuationImpl): Any?

    external fun fetch(continuation: ContinuationImpl): Any?

    external fun getToken(forceRefresh: Boolean, continuation: ContinuationImpl): Any?

    external fun refresh(continuation: ContinuationImpl): Any?

    companion object {
        init {
            Loader.l(1840663433)
        }

        @JvmStatic
        private external fun `$ipp_maa$B47a9b8af`(
            store: LocalAttestationStore,
            manager: AttestationManager,
            logger: Logger,
            clock: SystemTime,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E47a9b8af`(instance: Any?, values: Any?)
    }
}
