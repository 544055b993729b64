/*
 * Supplies KStateMachine with a matcher for
 * CardReaderEvent.InternalEvent.DeviceOnlineProcessingEvent whose type lookup and match test are
 * native. Each construction runs two native calls, the second receiving this instance and the
 * first call's array.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceOnlineProcessingMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceOnlineProcessingEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B400dfd2d`()
        `$solviza$E400dfd2d`(this, os)
    }

    /**
     * Because the getter is external, each time KStateMachine reads the event type, the call goes
     * to native code instead of a stored field.
     */
    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceOnlineProcessingEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(226802585)
        }

        @JvmStatic
        private external fun `$solviza$B400dfd2d`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E400dfd2d`(target: Any?, values: Any?)
    }
}
