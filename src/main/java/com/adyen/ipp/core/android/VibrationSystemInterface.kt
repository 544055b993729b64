/*
 * Single-method hook that plays a VibrationEffect and can be written as a lambda.
 */
package com.adyen.ipp.core.android

import android.os.VibrationEffect

public fun interface VibrationSystemInterface {
    public fun vibrate(effect: VibrationEffect)
}
