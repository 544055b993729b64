/*
 * Matches TapToPayEvent.UserTransactionStartedEvent for a KStateMachine transition. eventClass and
 * match are native, the companion loads ipp_pttp, and each instance is set up natively in its
 * constructor.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class Lambda5UserTransactionStartedEventMatcher(): EventMatcher<TapToPayEvent.UserTransactionStartedEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    init {
        `$ipp_pttp$Ef53cd86f`(this, `$ipp_pttp$Bf53cd86f`())
    }

    override val eventClass: KClass<TapToPayEvent.UserTransactionStartedEvent>
        external get

    /**
     * Returns whether the given event should count as a match. Being suspend, its native form
     * takes an extra trailing Continuation argument on the JVM.
     */
    public override external suspend fun match(event: Event): Boolean

    public companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-749952223)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Bf53cd86f`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Ef53cd86f`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}
