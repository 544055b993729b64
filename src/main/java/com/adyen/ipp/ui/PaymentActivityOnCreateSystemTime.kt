/*
 * Supplies the current time through a native method registered by the companion's loader call.
 */
package com.adyen.ipp.ui

import com.adyen.ipp.core.android.SystemTime
import ipp_pm.Loader

class PaymentActivityOnCreateSystemTime : SystemTime {
    override external fun currentTimeMillis(): Long

    private companion object {
        init {
            Loader.l(1978840699)
        }
    }
}
