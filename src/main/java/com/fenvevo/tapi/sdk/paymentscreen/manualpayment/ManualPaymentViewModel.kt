/*
 * Owns the VGSCollect form for the manual payment screen and turns its events into
 * ManualPaymentContract calls. setVGSForm must run first: it stores the form and submit path,
 * attaches custom data and headers, and registers the response and field-state listeners. Until
 * then bindViews and submitButtonClicked do nothing. Field changes toggle the charge button, and a
 * submit shows loading, which each response hides after routing it. The contract is cleared when
 * the view goes away, so later callbacks are dropped.
 */
package com.fenvevo.tapi.sdk.paymentscreen.manualpayment

import android.text.SpannableString
import androidx.lifecycle.ViewModel
import com.fenvevo.tapi.android.sdk.databinding.FragmentManualPaymentBinding
import com.fenvevo.tapi.sdk.util.extension.toHtml
import com.torsadex.vgscollect.core.HTTPMethod
import com.torsadex.vgscollect.core.VGSCollect
import com.torsadex.vgscollect.core.VgsCollectResponseListener
import com.torsadex.vgscollect.core.model.network.VGSResponse
import com.torsadex.vgscollect.core.model.state.FieldState
import com.torsadex.vgscollect.core.storage.OnFieldStateChangeListener
import com.torsadex.vgscollect.view.InputFieldView

class ManualPaymentViewModel : ViewModel() {
    private var vgsForm: VGSCollect? = null
    private var path: String? = null
    var contract: ManualPaymentContract? = null

    fun setVGSForm(vgsForm: VGSCollect, token: String, softwareID: String, path: String) {
        this.vgsForm = vgsForm
        this.path = path

        // Adds a fixed nested impression object to the submitted data alongside the bound field
        // values.
        vgsForm.setCustomData(
            mapOf(
                "impression" to mapOf(
                    "type" to "keyed", "source" to 1
                )
            )
        )

        // The token is placed after the Basic prefix exactly as given, with no encoding here.
        vgsForm.setCustomHeaders(
            mapOf(
                "Authorization" to "Basic $token",
                "fivestars-software-id" to softwareID
            )
        )

        vgsForm.addOnResponseListeners(object : VgsCollectResponseListener {
            override fun onResponse(response: VGSResponse?) {
                // A null response skips routing but still hides loading below.
                if (response != null) {
                    when (response.code) {
                        in 200..299 -> {
                            // Success forwards the body, or an empty string if it is null, then
                            // closes the screen, which marks the close as not manual.
                            contract?.sendVGSResponse(response.body ?: "")
                            contract?.closeManualEntry()
                        }

                        in 300..599 -> {
                            // Any 3xx to 5xx body is parsed as HTML; if that gives null, an empty
                            // span is shown.
                            val error = (response.body ?: "").toHtml()
                            contract?.showError(error ?: SpannableString(""))
                        }

                        // Codes in this range come from the SDK itself as an ErrorResponse
                        in 1000..1499 -> {
                            val localizedError =
                                (response as VGSResponse.ErrorResponse).localizeMessage.toHtml()
                            contract?.showError(localizedError ?: SpannableString(""))
                        }

                        else -> {
                            // Codes outside all three ranges, such as 0 or 700, get the generic
                            // message.
                            contract?.showGenericError()
                        }
                    }
                }
                contract?.hideLoading()
            }
        })

        vgsForm.addOnFieldStateChangeListener(object : OnFieldStateChangeListener {
            override fun onStateChange(state: FieldState) {
                // Re-checks every bound field on each change, not only the changed one; with four
                // fields, one invalid field makes the fold false and hides the button.
                val validationList = vgsForm.allStates
                val isPaymentValid =
                    validationList.map { it.isValid }.reduce { acc, b -> acc && b }
                if (isPaymentValid) {
                    contract?.enableChargeButton()
                } else {
                    contract?.disableChargeButton()
                }
            }
        })
    }

    fun onDestroy() {
        vgsForm?.onDestroy()
    }

    fun onDestroyView() {
        // Dropping the contract keeps the retained view model from holding on to the destroyed
        // fragment's views.
        contract = null
    }

    fun submitButtonClicked() {
        contract?.showLoading()
        // An unset path submits to an empty path.
        vgsForm?.asyncSubmit(path ?: "", HTTPMethod.POST)
    }

    fun bindViews(binding: FragmentManualPaymentBinding) {
        // Each cast requires the layout's field to be an InputFieldView.
        vgsForm?.bindView(binding.cardCVCField as InputFieldView)
        vgsForm?.bindView(binding.cardExpDateField as InputFieldView)
        vgsForm?.bindView(binding.zipCodeField as InputFieldView)
        vgsForm?.bindView(binding.cardNumberField as InputFieldView)
    }
}
