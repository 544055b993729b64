/*
 * Matches TapToPayInternalEvent.KernelTransactionStartedEvent for a KStateMachine transition.
 * eventClass and match are native functions of ipp_pttp, which the companion loads, and the
 * constructor passes each new instance, plus the array built by B, to E.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.t2p.mvi.statemachine.internal.TapToPayInternalEvent
import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class Lambda45Lambda21KernelTransactionStartedEventMatcher(): EventMatcher<TapToPayInternalEvent.KernelTransactionStartedEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    /**
     * B is called first, and its array is passed to E together with this. E finishes before the
     * constructor returns, so native setup is complete before eventClass or match can be used.
     */
    init {
        `$ipp_pttp$Ebb98f430`(this, `$ipp_pttp$Bbb98f430`())
    }

    override val eventClass: KClass<TapToPayInternalEvent.KernelTransactionStartedEvent>
        external get

    public override external suspend fun match(event: Event): Boolean

    public companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-483724418)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Bbb98f430`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Ebb98f430`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}
