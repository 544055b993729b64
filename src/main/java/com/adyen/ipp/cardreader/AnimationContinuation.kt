/*
 * Holds the saved state of one suspended card reader animation call: the animations, the
 * AnimationStateHolder, a duration, scale and alpha values, the last resumed result and the label.
 * The natively implemented invokeSuspend reads and updates these fields each time the coroutine
 * resumes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.ui.composables.CardReaderSupportedAnimations
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AnimationContinuation(completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    @JvmField var animations: CardReaderSupportedAnimations?=null
    @JvmField var controller: AnimationStateHolder?=null
    @JvmField var durationMillis: Long = 0
    @JvmField var scale: Float = 0f
    @JvmField var alpha: Float = 0f
    /**
     * Value the coroutine was last resumed with; null until the first resume.
     */
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    private companion object {
        init {
            Loader.l(-1101634803)
        }
    }
}
