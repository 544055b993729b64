/*
 * Posts the location's online and third-party ordering flags, sent as "true" or "false" strings,
 * and reports the outcome to a required callback.
 */
package com.velmeren.Syncronization.Specific

import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask
import org.json.JSONObject

private const val RESOURCE_RUL = "location"
private const val ENABLE_ONLINE_ORDERING_KEY = "enableOnlineOrdering"
private const val ENABLE_THIRD_PARTY_ORDERING_KEY = "enableThirdPartyOrdering"

class UpdateOnlineOrderingTask(
    enableOnlineOrdering: Boolean,
    enableThirdPartyOrdering: Boolean,
    private val callback: Callback<Boolean>
) : AuthenticatedJsonTask(
    1, // request method
    RESOURCE_RUL,
    mapOf(
        ENABLE_ONLINE_ORDERING_KEY to enableOnlineOrdering.toString(),
        ENABLE_THIRD_PARTY_ORDERING_KEY to enableThirdPartyOrdering.toString()
    )
) {
    override fun onError(error: Exception) {
        // The callback hears of failure only after the base error handling has run.
        super.onError(error)
        callback.onError(error)
    }

    override fun onReceivedValidJson(json: JSONObject) {
        // Success passes null to the callback, not the flag values.
        super.onReceivedValidJson(json)
        callback.onSuccess(null)
    }
}
