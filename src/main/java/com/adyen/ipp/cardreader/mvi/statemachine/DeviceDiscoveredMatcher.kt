/*
 * Matches CardReaderEvent.InternalEvent.DeviceDiscoveredEvent for KStateMachine transitions;
 * eventClass and match have no Kotlin body. During construction, a natively built array and this
 * instance are passed together into a second native call.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceDiscoveredMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceDiscoveredEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B2eacb3f7`()
        `$solviza$E2eacb3f7`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceDiscoveredEvent>
        external get

    /**
     * Its JVM form, being suspend, takes an extra Continuation argument and returns Object. A true
     * result lets the transition using this matcher fire.
     */
    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(241454456)
        }

        @JvmStatic
        private external fun `$solviza$B2eacb3f7`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E2eacb3f7`(target: Any?, values: Any?)
    }
}
