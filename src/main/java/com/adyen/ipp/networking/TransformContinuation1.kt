// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Frame for a suspending call on SignatureVerifier with only result and label.
 * TransformContinuation3 serves the same owner type with two more slots.
 */
public class TransformContinuation1(
    @JvmField public val owner: SignatureVerifier,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField public var result: Any? = null

    @JvmField public var label: Int = 0

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    public companion object {
        // Runs once per class initialization. A failure here leaves invokeSuspend unusable for the
        // life of the class loader.
        init {
            System.loadLibrary("ipp_n")
            Loader.l(1473645048)
        }
    }
}
