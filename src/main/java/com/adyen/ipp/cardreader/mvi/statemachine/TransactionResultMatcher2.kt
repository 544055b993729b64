/*
 * A second KStateMachine matcher for CardReaderEvent.InternalEvent.TransactionResultEvent, using
 * its own native entry points. Its event type and match test resolve natively, and construction
 * hands this instance plus a native array to native code.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class TransactionResultMatcher2 : EventMatcher<CardReaderEvent.InternalEvent.TransactionResultEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B24919d53`()
        `$solviza$E24919d53`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.TransactionResultEvent>
        external get

    /**
     * As a suspend function, its JVM form takes an extra Continuation argument and returns Object.
     * Returning true lets the transition using this matcher fire.
     */
    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(-43756713)
        }

        @JvmStatic
        private external fun `$solviza$B24919d53`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E24919d53`(target: Any?, values: Any?)
    }
}
