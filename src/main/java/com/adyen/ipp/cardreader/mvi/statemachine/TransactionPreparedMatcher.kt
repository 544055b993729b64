/*
 * Supplies KStateMachine with a matcher for CardReaderEvent.InternalEvent.TransactionPreparedEvent
 * whose event type and match decision come from native code. The constructor passes this instance
 * and a natively built array into a second native call.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class TransactionPreparedMatcher : EventMatcher<CardReaderEvent.InternalEvent.TransactionPreparedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    /**
     * Both native calls run on every construction: the first builds the array, and the second
     * applies it along with this instance.
     */
    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$Bc7d3f436`()
        `$solviza$Ec7d3f436`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.TransactionPreparedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(243719007)
        }

        @JvmStatic
        private external fun `$solviza$Bc7d3f436`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ec7d3f436`(target: Any?, values: Any?)
    }
}
