/*
 * Implements the PIN-result use case, with the mapping in native code. Initialising the file's
 * top-level state loads the native library and runs a native initializer, and the companion
 * registers the class separately. The constructor hands its producer and logger to a native
 * builder, then passes the returned array with this to a second native call that sets the lateinit
 * fields.
 */
package com.adyen.ipp.t2p.ui.pin

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.t2p.api.robots.TapToPayEventsProducer
import com.adyen.ipp.t2p.mvi.statemachine.TapToPayEvent
import com.adyen.ipp.t2p.mvi.statemachine.internal.TapToPayInternalEvent
import ipp_pttp.Loader

/**
 * Set only by native code; reading it before the file initializer has run throws
 * UninitializedPropertyAccessException.
 */
lateinit var generalErrorEvent: TapToPayInternalEvent.GeneralErrorEvent

// Loads the native library; the native initializer sets up the top-level state of this file.
private val nativeInit = run {
    System.loadLibrary("ipp_pttp")
    Loader.l(-1754710369)
    `$ipp_pttp$COI`()
}

private external fun `$ipp_pttp$COI`()

class TapToPayHandlePinResultUseCaseImpl(
    producer: TapToPayEventsProducer,
    logger: Logger,
): TapToPayHandlePinResultUseCase {
    lateinit var eventsProducer: TapToPayEventsProducer
    lateinit var logger: Logger

    init {
        // The fields are populated natively from the constructor arguments.
        val state = `$ipp_pttp$Ba6f513e5`(producer, logger)
        // Until this call returns, eventsProducer and logger are unset and must not be read.
        `$ipp_pttp$Ea6f513e5`(this, state)
    }

    override external fun a(pinResult: Any): TapToPayEvent

    private companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(915898788)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Ba6f513e5`(producer: TapToPayEventsProducer, logger: Logger): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Ea6f513e5`(self: Any, state: Any)
    }
}
