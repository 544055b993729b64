/*
 * Supplies a KStateMachine matcher for
 * CardReaderEvent.InternalEvent.DeviceConfigurationLoadingEvent whose type lookup and match
 * decision live in native code. Construction runs two native calls, handing this instance and the
 * first call's array to the second.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceConfigurationLoadingMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceConfigurationLoadingEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B3fab58a6`()
        `$solviza$E3fab58a6`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceConfigurationLoadingEvent>
        external get

    /**
     * As a suspend function, its JVM signature gains a Continuation parameter and an Object
     * return. Returning true lets the guarded transition fire.
     */
    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(1879581126)
        }

        @JvmStatic
        private external fun `$solviza$B3fab58a6`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E3fab58a6`(target: Any?, values: Any?)
    }
}
