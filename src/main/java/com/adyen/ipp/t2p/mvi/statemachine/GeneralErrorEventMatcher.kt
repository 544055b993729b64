/*
 * Matches TapToPayInternalEvent.GeneralErrorEvent for KStateMachine, and the Kotlin body only
 * wires native code. The companion loads ipp_pttp and calls Loader.l, each constructor hands the
 * new instance to native setup, and eventClass and match are answered natively.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.t2p.mvi.statemachine.internal.TapToPayInternalEvent
import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class GeneralErrorEventMatcher(): EventMatcher<TapToPayInternalEvent.GeneralErrorEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    init {
        `$ipp_pttp$E23ae793f`(this, `$ipp_pttp$B23ae793f`())
    }

    override val eventClass: KClass<TapToPayInternalEvent.GeneralErrorEvent>
        external get

    public override external suspend fun match(event: Event): Boolean

    public companion object {
        /**
         * A companion init block compiles into the outer class's static initializer, so the
         * library is loaded before the constructor's external calls can run. If loading fails, the
         * UnsatisfiedLinkError stops class initialization.
         */
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-272100939)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B23ae793f`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E23ae793f`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}
