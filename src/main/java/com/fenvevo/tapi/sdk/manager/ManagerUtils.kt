package com.fenvevo.tapi.sdk.manager

import android.content.Context

import com.fenvevo.tapi.sdk.data.model.CardInfoModel
import com.fenvevo.tapi.sdk.paymentscreen.util.openManualPaymentScreen

/**
 * This method opens a standalone Manual Payment Screen.
 */
fun openManualPayment(
    appContext: Context,
    vgsVaultID: String,
    token: String,
    softwareID: String,
    orderTotal: String,
    vgsHostName: String,
    isVgsProduction: Boolean,
    vgsPath: String,
    callback: (CardInfoModel?, String?) -> Unit,
    screenDismissedCallback: (Boolean) -> Unit
) = openManualPaymentScreen(
    appContext,
    vgsVaultID,
    token,
    softwareID,
    orderTotal,
    vgsHostName,
    isVgsProduction,
    vgsPath,
    callback,
    screenDismissedCallback
)
