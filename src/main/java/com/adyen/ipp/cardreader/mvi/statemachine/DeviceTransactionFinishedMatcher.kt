/*
 * Gives KStateMachine a matcher for CardReaderEvent.InternalEvent.DeviceTransactionFinishedEvent
 * whose type lookup and match test run in native code. The constructor feeds this instance and an
 * array from one native call into a second.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceTransactionFinishedMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceTransactionFinishedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B401c14ae`()
        `$solviza$E401c14ae`(this, os)
    }

    /**
     * The external getter sends every read of the event type by KStateMachine to native code, with
     * no value cached on the Kotlin side.
     */
    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceTransactionFinishedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(1977022099)
        }

        @JvmStatic
        private external fun `$solviza$B401c14ae`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E401c14ae`(target: Any?, values: Any?)
    }
}
