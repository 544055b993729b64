/*
 * Matches CardReaderEvent.UserTransactionStartedEvent for KStateMachine transitions, with the
 * event type and match decision resolved natively. Construction hands this instance, along with a
 * natively built array, to a second native call.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class UserTransactionStartedMatcher : EventMatcher<CardReaderEvent.UserTransactionStartedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$Be2eac450`()
        `$solviza$Ee2eac450`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.UserTransactionStartedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(674287537)
        }

        @JvmStatic
        private external fun `$solviza$Be2eac450`(): Array<Any?>

        /**
         * Receives this instance as target and the first call's array as values; both are typed
         * Any?, so Kotlin checks neither argument.
         */
        @JvmStatic
        private external fun `$solviza$Ee2eac450`(target: Any?, values: Any?)
    }
}
