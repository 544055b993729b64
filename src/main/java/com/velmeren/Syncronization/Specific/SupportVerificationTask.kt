/*
 * Sends a support verification code to the server. It reports either a localized thank-you message
 * naming the employee or a failure message. The code is added to the endpoint as a query
 * parameter, the reply's data object supplies the employee name, and handleResult turns the sealed
 * result into a single listener callback.
 */
package com.velmeren.Syncronization.Specific

import com.velmeren.R
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask
import com.velmeren.isskit.Webservice.ICJsonTask
import org.json.JSONObject

private const val VERIFICATION_ENDPOINT = "system/support/verify?code="

private const val EMPLOYEE_NAME_KEY = "employeeName"

private const val DEFAULT_SUPPORT_NAME = "support"

/**
 * For code 1234, the endpoint becomes system/support/verify?code=1234.
 */
class SupportVerificationTask(val code: String, val listener: TaskWithResultCompletionListener<String>) :
    AuthenticatedJsonTask(1, "$VERIFICATION_ENDPOINT$code", mapOf()) {
    sealed class VerificationTaskResult{
        data class Success(val verificationMessage: String): VerificationTaskResult()
        data class Failure(val error: String): VerificationTaskResult()
    }

    override fun onError(error: Exception) {
        super.onError(error)
        // The base task's responseStatus picks the message. Expired and NotFound each map to their
        // own localized string, and any other status uses the exception's message or its toString
        // text.
        val message = when(responseStatus) {
            ICJsonTask.ResponseStatus.Expired -> LocalizationManager.getString(R.string.verification_code_expired)
            ICJsonTask.ResponseStatus.NotFound -> LocalizationManager.getString(R.string.hangup_maybe_scam_call)
            else -> error.message ?: error.toString()
        }
        handleResult(VerificationTaskResult.Failure(message))
    }

    override fun onReceivedValidJson(json: JSONObject) {
        val data = json.optJSONObject("data") ?: run {
            handleResult(VerificationTaskResult.Failure(LocalizationManager.getString(R.string.error_no_data)))
            return
        }
        super.onReceivedValidJson(json)
        // If employeeName is missing, the default support name is put into the thank-you string
        // instead.
        val employeeName = data.optString(EMPLOYEE_NAME_KEY, DEFAULT_SUPPORT_NAME)
        val verificationMessage = LocalizationManager.getString(R.string.thank_you_for_verifying_talking_to, employeeName)
        handleResult(VerificationTaskResult.Success(verificationMessage))
    }

    private fun handleResult(result: VerificationTaskResult) {
        when(result) {
            is VerificationTaskResult.Success -> listener.onCompleted(this, true, null, result.verificationMessage)
            is VerificationTaskResult.Failure -> listener.onCompleted(this, false, result.error, null)
        }
    }
}
