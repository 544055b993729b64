package com.adyen.ipp.core.android

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Plays vibration effects on the device's [Vibrator].
 */
internal class DefaultVibrationSystemInterface(context: Context) : VibrationSystemInterface {

    private val vibrator: Vibrator? = context.getSystemService(Vibrator::class.java)

    override fun vibrate(effect: VibrationEffect) {
        // A device without a vibrator has nothing to play the effect on.
        if (vibrator?.hasVibrator() == true) {
            vibrator.vibrate(effect)
        }
    }
}
