/*
 * Matches CardReaderEvent.InternalEvent.DeviceConnectedEvent for KStateMachine transitions, with
 * the type lookup and match test both native. Construction takes an array from one native call and
 * passes it, with this instance, to another.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceConnectedMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceConnectedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B2ebacb78`()
        `$solviza$E2ebacb78`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceConnectedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(697597973)
        }

        /**
         * Called only by the instance init; whatever array it returns goes unchanged into the
         * second native call as values.
         */
        @JvmStatic
        private external fun `$solviza$B2ebacb78`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E2ebacb78`(target: Any?, values: Any?)
    }
}
