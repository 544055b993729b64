package com.adyen.ipp.cardreader.bluetooth.ui.internal.utils

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Holder for the nested contract only; the private constructor stops instances of the outer class.
 */
internal class SettingsHelper private constructor() {

    class EnableBluetoothContract : ActivityResultContract<Unit, Boolean>() {
        override fun createIntent(context: Context, input: Unit): Intent =
            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

        /**
         * RESULT_OK gives true. Otherwise a null intent yields null and a missing extra yields 0,
         * and neither equals STATE_ON, so both give false.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
            resultCode == Activity.RESULT_OK || intent?.getIntExtra(
                /* name = */ BluetoothAdapter.EXTRA_STATE,
                /* defaultValue = */
                0,
            ) == BluetoothAdapter.STATE_ON
    }
}
