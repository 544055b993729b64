/*
 * A function object bound to a PaymentActivity, with a native invoke. The public constructor gets
 * a state array for the activity from native code. The arity passed to Lambda comes from element 1
 * of that array as a Value, and init hands the same array to a second native call.
 */
package com.adyen.ipp.ui

import ipp_pm.Loader
import ipp_pm.Value
import kotlin.jvm.internal.Lambda

class PaymentActivityViewModelDefaultLambda3 private constructor(
    @JvmField val activity: PaymentActivity,
    state: Array<Any?>,
) : Lambda<Any?>((state[1] as Value).i), () -> Any? {

    constructor(activity: PaymentActivity) : this(activity, `$ipp_pm$B3374a464`(activity))

    init {
        `$ipp_pm$E3374a464`(this, state)
    }

    override external fun invoke(): Any?

    private companion object {
        init {
            Loader.l(744406969)
        }

        @JvmStatic
        private external fun `$ipp_pm$B3374a464`(activity: PaymentActivity): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pm$E3374a464`(self: Any, state: Any)
    }
}
