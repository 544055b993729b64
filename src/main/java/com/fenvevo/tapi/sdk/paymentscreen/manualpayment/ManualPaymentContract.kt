/*
 * Lists what the manual payment view must provide: showing and clearing field errors, toggling the
 * charge button and loading state, and returning a response or closing.
 */
package com.fenvevo.tapi.sdk.paymentscreen.manualpayment

import android.text.Spanned

interface ManualPaymentContract {

    fun clearErrors()

    fun enableChargeButton()
    fun disableChargeButton()

    fun showCardNumberError(error: String)
    fun showExpirationDateError(error: String)
    fun showCVCError()
    fun showZipCodeError(error: String)
    fun showGenericError()
    fun showError(message: Spanned)

    fun sendVGSResponse(res: String)
    fun closeManualEntry()

    fun showLoading()
    fun hideLoading()
}
