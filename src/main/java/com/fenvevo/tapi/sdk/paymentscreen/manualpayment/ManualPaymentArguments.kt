/*
 * Carries the intent values into ManualPaymentFragment, with the environment already resolved to
 * LIVE or SANDBOX.
 */
package com.fenvevo.tapi.sdk.paymentscreen.manualpayment

import com.torsadex.vgscollect.core.Environment

data class ManualPaymentArguments(
    val vgsID: String,
    val token: String,
    val softwareID: String,
    val totalAmount: String,
    val hostname: String,
    val environment: Environment,
    val path: String
)
