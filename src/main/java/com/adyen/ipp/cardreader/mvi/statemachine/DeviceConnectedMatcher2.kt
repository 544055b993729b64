/*
 * A second KStateMachine matcher for CardReaderEvent.InternalEvent.DeviceConnectedEvent, using its
 * own native entry points. eventClass and match resolve natively, and each instance is handed to
 * native code along with a natively built array.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceConnectedMatcher2 : EventMatcher<CardReaderEvent.InternalEvent.DeviceConnectedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    /**
     * Both native calls run on every construction: first the array is built, then it is applied
     * together with this instance.
     */
    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B958573b8`()
        `$solviza$E958573b8`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceConnectedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(-1796097872)
        }

        @JvmStatic
        private external fun `$solviza$B958573b8`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E958573b8`(target: Any?, values: Any?)
    }
}
