/*
 * Fetches the support phone number from the server and reports it through a completion listener.
 * The success path and the error path each build an InfoTaskResult. handleResult turns that result
 * into one onCompleted call carrying either the number or a failure message.
 */
package com.velmeren.Syncronization.Specific

import com.velmeren.R
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask
import org.json.JSONObject

private const val INFO_ENDPOINT = "system/support/info"

private const val PHONE_KEY = "phone"

private const val DEFAULT_SUPPORT_PHONE_NUMBER = "555-555-0100"

class SupportInfoTask (val listener: TaskWithResultCompletionListener<String>) : AuthenticatedJsonTask(0, INFO_ENDPOINT, mapOf()) {
    sealed class InfoTaskResult {
        data class Success(val supportPhoneNumber: String): InfoTaskResult()
        data class Failure(val message: String): InfoTaskResult()
    }

    override fun onError(error: Exception) {
        super.onError(error)
        // An exception without a message is described by its toString text.
        val errorMessage = error.message ?: error.toString()
        handleResult(InfoTaskResult.Failure(errorMessage))
    }

    override fun onReceivedValidJson(json: JSONObject) {
        // A reply without a data object counts as a failure, and the base handler is then skipped.
        val data = json.optJSONObject("data") ?: run {
            handleResult(InfoTaskResult.Failure(LocalizationManager.getString(R.string.error_no_data)))
            return
        }
        super.onReceivedValidJson(json)
        // If the phone key is missing, the default number constant is used instead.
        val supportPhoneNumber = data.optString(PHONE_KEY, DEFAULT_SUPPORT_PHONE_NUMBER)
        handleResult(InfoTaskResult.Success(supportPhoneNumber))
    }

    private fun handleResult(result: InfoTaskResult) {
        when(result) {
            is InfoTaskResult.Success -> listener.onCompleted(this, true, null, result.supportPhoneNumber)
            is InfoTaskResult.Failure -> listener.onCompleted(this, false, result.message, null)
        }
    }
}
