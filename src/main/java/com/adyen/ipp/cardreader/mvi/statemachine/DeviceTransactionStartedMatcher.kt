/*
 * Matches CardReaderEvent.InternalEvent.DeviceTransactionStartedEvent for KStateMachine
 * transitions, with eventClass and match both native. Each construction passes this instance, plus
 * an array built by one native call, into a second native call.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceTransactionStartedMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceTransactionStartedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B5968a6ad`()
        `$solviza$E5968a6ad`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceTransactionStartedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        /**
         * Runs once during class initialization, which always precedes the first constructor and
         * so the external calls it makes.
         */
        init {
            Loader.l(-87815487)
        }

        @JvmStatic
        private external fun `$solviza$B5968a6ad`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E5968a6ad`(target: Any?, values: Any?)
    }
}
