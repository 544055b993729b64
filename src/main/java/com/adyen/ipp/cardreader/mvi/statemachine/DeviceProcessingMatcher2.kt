/*
 * A second KStateMachine matcher for CardReaderEvent.InternalEvent.DeviceProcessingEvent, with its
 * own native entry points. Its event type and match test are native, and construction hands this
 * instance plus a natively built array to native code.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceProcessingMatcher2 : EventMatcher<CardReaderEvent.InternalEvent.DeviceProcessingEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$Bc2ec6a26`()
        `$solviza$Ec2ec6a26`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceProcessingEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(-2040858339)
        }

        @JvmStatic
        private external fun `$solviza$Bc2ec6a26`(): Array<Any?>

        /**
         * Takes this instance as target and the array from the first call as values; both are
         * typed Any?, so Kotlin checks neither argument.
         */
        @JvmStatic
        private external fun `$solviza$Ec2ec6a26`(target: Any?, values: Any?)
    }
}
