/*
 * A function object bound to a PaymentActivity, with a native invoke. The public constructor gets
 * a state array for the activity from native code. The arity passed to Lambda comes from element 1
 * of that array as a Value, and init hands the same array to a second native call.
 */
package com.adyen.ipp.ui

import ipp_pm.Loader
import ipp_pm.Value
import kotlin.jvm.internal.Lambda

class PaymentActivityViewModelDefaultLambda1 private constructor(
    @JvmField val activity: PaymentActivity,
    state: Array<Any?>,
) : Lambda<Any?>((state[1] as Value).i), () -> Any? {

    constructor(activity: PaymentActivity) : this(activity, `$ipp_pm$B33587562`(activity))

    init {
        `$ipp_pm$E33587562`(this, state)
    }

    override external fun invoke(): Any?

    private companion object {
        init {
            Loader.l(-68242419)
        }

        @JvmStatic
        private external fun `$ipp_pm$B33587562`(activity: PaymentActivity): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pm$E33587562`(self: Any, state: Any)
    }
}
