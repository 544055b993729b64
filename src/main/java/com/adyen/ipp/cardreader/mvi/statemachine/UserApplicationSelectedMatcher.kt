/*
 * Matches CardReaderEvent.UserApplicationSelectedEvent for KStateMachine, with the type lookup and
 * match test implemented in native code. Each construction passes this instance and an array from
 * one native call into another.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class UserApplicationSelectedMatcher : EventMatcher<CardReaderEvent.UserApplicationSelectedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$Bc2de52a5`()
        `$solviza$Ec2de52a5`(this, os)
    }

    /**
     * Because the getter is external, each read of the event type by KStateMachine reaches native
     * code rather than a stored value.
     */
    override val eventClass: KClass<CardReaderEvent.UserApplicationSelectedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(-1180347658)
        }

        @JvmStatic
        private external fun `$solviza$Bc2de52a5`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ec2de52a5`(target: Any?, values: Any?)
    }
}
