/*
 * Hosts the manual card-entry screen. It reads payment settings from the launching intent, packs
 * them into ManualPaymentArguments and places a ManualPaymentFragment in the container view. The
 * companion holds the extra keys callers must use, plus the broadcast action and extra names for
 * results and dismissal.
 */
package com.fenvevo.tapi.sdk.paymentscreen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenvevo.tapi.android.sdk.R
import com.fenvevo.tapi.sdk.paymentscreen.manualpayment.ManualPaymentArguments
import com.fenvevo.tapi.sdk.paymentscreen.manualpayment.ManualPaymentFragment
import com.torsadex.vgscollect.core.Environment

class PaymentActivity : AppCompatActivity() {
    companion object {
        const val INTENT_FILTER_VGS_ACTION = "tapi.vgs.response"
        const val INTENT_FILTER_VGS_EXTRA = "vgs_response_extra"
        const val INTENT_FILTER_VGS_ERROR_EXTRA = "vgs_error_extra"

        const val INTENT_FILTER_SCREEN_DISMISSED = "tapi.vgs.screen.dismissed"
        const val INTENT_FILTER_SCREEN_DISMISSED_MANUALLY_CLOSED_EXTRA =
            "manually_closed_extra"

        const val ARGUMENT_VGS_ID = "vgs_id"
        const val ARGUMENT_TOKEN = "token"
        const val ARGUMENT_SOFTWARE_ID = "software_id"
        const val ARGUMENT_TOTAL_AMOUNT = "total_amount"
        const val ARGUMENT_HOSTNAME = "hostname"
        const val ARGUMENT_PATH = "path"
        const val ARGUMENT_ENVIRONMENT = "environment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        // Builds the fragment only on first creation; after recreation the fragment manager
        // restores the existing one, and replacing it again would discard its entered state.
        if (savedInstanceState == null) {
            // A missing string extra becomes an empty string; an environment flag of true selects
            // LIVE, and an absent or false flag selects SANDBOX.
            val arguments = ManualPaymentArguments(
                vgsID = intent.getStringExtra(ARGUMENT_VGS_ID) ?: "",
                token = intent.getStringExtra(ARGUMENT_TOKEN) ?: "",
                softwareID = intent.getStringExtra(ARGUMENT_SOFTWARE_ID) ?: "",
                totalAmount = intent.getStringExtra(ARGUMENT_TOTAL_AMOUNT) ?: "",
                hostname = intent.getStringExtra(ARGUMENT_HOSTNAME) ?: "",
                environment = if(intent.getBooleanExtra(ARGUMENT_ENVIRONMENT, false)) Environment.LIVE else Environment.SANDBOX,
                path = intent.getStringExtra(ARGUMENT_PATH) ?: ""
            )
            // commitNow runs the replace at once, so the fragment is attached before onCreate
            // returns.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ManualPaymentFragment.newInstance(arguments))
                .commitNow()
        }
    }
}
