/*
 * Opens the manual card-entry screen and hands its results back through two callbacks. Two
 * broadcast receivers are registered on the app context, one for the card-data response and one
 * for the screen-dismissed event, and only then is PaymentActivity started with the payment
 * parameters as extras. Each receiver unregisters itself on its first broadcast, so each callback
 * runs at most once per call. The response arrives as a JSON string and is parsed with Gson into a
 * CardInfoModel.
 */
package com.fenvevo.tapi.sdk.paymentscreen.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.app.ActivityCompat
import com.google.gson.Gson
import com.fenvevo.tapi.sdk.data.model.CardInfoModel
import com.fenvevo.tapi.sdk.paymentscreen.PaymentActivity

/**
 * Passed as the flags argument when registering the dismissal receiver on newer platforms.
 */
private const val RECEIVER_EXPORTED = 2

internal fun openManualPaymentScreen(
    appContext: Context,
    vgsID: String,
    token: String,
    softwareID: String,
    totalAmount: String,
    hostname: String,
    vgsIsProduction: Boolean,
    path: String,
    callback: (cardInfo: CardInfoModel?, error: String?) -> Unit,
    screenDismissedCallback: (manuallyClosed: Boolean) -> Unit,
) {
    // Create an IntentFilter to listen for specific actions
    val filter = IntentFilter().apply {
        addAction("tapi.vgs.response")
    }

    // Declared lateinit so the receiver object below can refer to itself and unregister.
    lateinit var myReceiver: BroadcastReceiver

    myReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Unregister the receiver when done
            appContext.unregisterReceiver(myReceiver)

            // A null intent or a missing extra leaves both values null, so the callback gets
            // (null, null).
            val receivedResponse = intent?.getStringExtra("vgs_response_extra")
            val receivedError = intent?.getStringExtra("vgs_error_extra")

            val cardInfo = receivedResponse?.let {
                Gson().fromJson(it, CardInfoModel::class.java)
            }

            // A blank accountUID yields a copy with the first field cleared
            val updatedCardInfo = if (cardInfo != null && cardInfo.accountUID?.isBlank() == true) {
                cardInfo.copy(null)
            } else {
                cardInfo
            }

            // Handle the received response here
            callback.invoke(updatedCardInfo, receivedError)
        }
    }

    // From API 33 the response receiver is registered as not exported, so only broadcasts from
    // within the app reach it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        appContext.registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        appContext.registerReceiver(myReceiver, filter)
    }

    val filter2 = IntentFilter().apply {
        addAction("tapi.vgs.screen.dismissed")
    }

    lateinit var screenDismissedReceiver: BroadcastReceiver

    screenDismissedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Unregister the receiver when done
            appContext.unregisterReceiver(screenDismissedReceiver)

            // A missing extra or a null intent counts as not manually closed.
            val manuallyClosed = intent?.getBooleanExtra("manually_closed_extra", false) ?: false

            // Handle the received event here
            screenDismissedCallback.invoke(manuallyClosed)
        }
    }

    // Apps targeting API 34 must pass an export flag to registerReceiver on such devices, or the
    // platform rejects the call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
        appContext.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    ) {
        appContext.registerReceiver(screenDismissedReceiver, filter2, RECEIVER_EXPORTED)
    } else {
        appContext.registerReceiver(screenDismissedReceiver, filter2)
    }

    val intent = Intent(appContext, PaymentActivity::class.java)
    // NEW_TASK is needed because appContext is not necessarily an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.putExtra("total_amount", totalAmount)
    intent.putExtra("vgs_id", vgsID)
    intent.putExtra("token", token)
    intent.putExtra("software_id", softwareID)
    intent.putExtra("hostname", hostname)
    // The production flag travels under the key "environment".
    intent.putExtra("environment", vgsIsProduction)
    intent.putExtra("path", path)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    ActivityCompat.startActivity(appContext, intent, null)
}
