/*
 * Matches TapToPayInternalEvent.KernelCardDetectedEvent for KStateMachine. The companion loads
 * ipp_pttp and calls Loader.l, the constructor runs native setup through B and E, and the library
 * answers eventClass and match.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.t2p.mvi.statemachine.internal.TapToPayInternalEvent
import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class Lambda45Lambda43Lambda38Lambda35KernelCardDetectedEventMatcher(): EventMatcher<TapToPayInternalEvent.KernelCardDetectedEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    init {
        `$ipp_pttp$Efad41b29`(this, `$ipp_pttp$Bfad41b29`())
    }

    override val eventClass: KClass<TapToPayInternalEvent.KernelCardDetectedEvent>
        external get

    public override external suspend fun match(event: Event): Boolean

    public companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1039798170)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Bfad41b29`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Efad41b29`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}
