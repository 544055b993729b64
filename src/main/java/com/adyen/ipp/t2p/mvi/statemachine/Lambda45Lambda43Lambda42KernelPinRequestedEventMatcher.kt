/*
 * Matches TapToPayInternalEvent.KernelPinRequestedEvent for a KStateMachine transition, with
 * eventClass and match implemented in ipp_pttp. The companion loads that library first, and each
 * constructor then performs native setup on the instance.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.t2p.mvi.statemachine.internal.TapToPayInternalEvent
import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class Lambda45Lambda43Lambda42KernelPinRequestedEventMatcher(): EventMatcher<TapToPayInternalEvent.KernelPinRequestedEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    init {
        `$ipp_pttp$E029f3b88`(this, `$ipp_pttp$B029f3b88`())
    }

    override val eventClass: KClass<TapToPayInternalEvent.KernelPinRequestedEvent>
        external get

    public override external suspend fun match(event: Event): Boolean

    public companion object {
        /**
         * Belongs to the outer class's static initialization, so it runs once per class loader
         * before the constructor. Repeated loadLibrary calls from other matcher classes are
         * ignored.
         */
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1800541587)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B029f3b88`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E029f3b88`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}
