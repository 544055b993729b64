/*
 * Provides KStateMachine with a matcher for CardReaderEvent.UserResultConfirmedEvent whose
 * eventClass and match are native. The constructor runs two native calls, passing this instance
 * and the first call's array to the second.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class UserResultConfirmedMatcher : EventMatcher<CardReaderEvent.UserResultConfirmedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B2784a1d7`()
        `$solviza$E2784a1d7`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.UserResultConfirmedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        /**
         * Runs once when the class is initialized, which always happens before any constructor
         * reaches the external calls.
         */
        init {
            Loader.l(190333976)
        }

        @JvmStatic
        private external fun `$solviza$B2784a1d7`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E2784a1d7`(target: Any?, values: Any?)
    }
}
