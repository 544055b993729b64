/*
 * Matches TapToPayEvent.UserResultConfirmedEvent for KStateMachine through the native ipp_pttp
 * library. The companion loads it and calls Loader.l, and the constructor passes each instance and
 * B's array to E.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class Lambda50Lambda49UserResultConfirmedEventMatcher(): EventMatcher<TapToPayEvent.UserResultConfirmedEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    init {
        `$ipp_pttp$E50fd8fb3`(this, `$ipp_pttp$B50fd8fb3`())
    }

    override val eventClass: KClass<TapToPayEvent.UserResultConfirmedEvent>
        external get

    public override external suspend fun match(event: Event): Boolean

    public companion object {
        /**
         * Runs during static initialization of the outer class, before any constructor. Loader.l
         * is called only after the library is loaded and takes this class's fixed integer.
         */
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1254286334)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B50fd8fb3`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E50fd8fb3`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}
