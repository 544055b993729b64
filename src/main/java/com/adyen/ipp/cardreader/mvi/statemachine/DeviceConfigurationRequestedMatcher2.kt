/*
 * A second KStateMachine matcher for
 * CardReaderEvent.InternalEvent.DeviceConfigurationRequestedEvent, with its own native entry
 * points. Its event type and match test resolve natively, and construction hands this instance and
 * a natively built array to native code.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceConfigurationRequestedMatcher2 : EventMatcher<CardReaderEvent.InternalEvent.DeviceConfigurationRequestedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$Bf28fe6ec`()
        `$solviza$Ef28fe6ec`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceConfigurationRequestedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        /**
         * Runs once, during class initialization, which always precedes the first constructor call
         * and therefore the external calls made there.
         */
        init {
            Loader.l(320010921)
        }

        @JvmStatic
        private external fun `$solviza$Bf28fe6ec`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ef28fe6ec`(target: Any?, values: Any?)
    }
}
