/*
 * Matches TapToPayInternalEvent.TransactionResultEvent for a KStateMachine transition. eventClass
 * and match are native functions of ipp_pttp, which the companion loads, and each constructor
 * performs native setup on the instance.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.t2p.mvi.statemachine.internal.TapToPayInternalEvent
import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class Lambda47TransactionResultEventMatcher(): EventMatcher<TapToPayInternalEvent.TransactionResultEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    init {
        `$ipp_pttp$E9eda969a`(this, `$ipp_pttp$B9eda969a`())
    }

    /**
     * The getter is native with no Kotlin fallback. Its result is declared as the class of
     * TransactionResultEvent, the event type KStateMachine routes here.
     */
    override val eventClass: KClass<TapToPayInternalEvent.TransactionResultEvent>
        external get

    public override external suspend fun match(event: Event): Boolean

    public companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(173493255)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B9eda969a`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E9eda969a`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}
