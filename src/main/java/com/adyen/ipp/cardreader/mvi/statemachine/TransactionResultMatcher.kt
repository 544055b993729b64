/*
 * Matches CardReaderEvent.InternalEvent.TransactionResultEvent for KStateMachine transitions, with
 * eventClass and match resolved natively. At construction, an array from one native call is
 * passed, together with this instance, into a second.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class TransactionResultMatcher : EventMatcher<CardReaderEvent.InternalEvent.TransactionResultEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B56ee3552`()
        `$solviza$E56ee3552`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.TransactionResultEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(1317875217)
        }

        @JvmStatic
        private external fun `$solviza$B56ee3552`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E56ee3552`(target: Any?, values: Any?)
    }
}
