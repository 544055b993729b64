/*
 * Sends availability changes for a list of menu modifiers to the server and reports the outcome.
 * Each modifier is mapped to a request entry, and getRequestBody serializes these entries as a
 * JSON array. Any valid reply or error goes first to the base task's listener and then to the
 * optional callback.
 */
package com.velmeren.Syncronization.Specific

import com.google.gson.Gson
import com.velmeren.DB.Models.Menu.DBMenuModifier
import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask
import org.json.JSONObject

class ModifiersUpdateTask(
    private val itemsList: List<DBMenuModifier>,
    private val callback: Callback<Unit>?
) : AuthenticatedJsonTask(1, endpoint, null) {
    private val requestData = prepareParams()

    data class RequestData(
        val modifiers: List<MenuModifiersAvailabilityRequest> = emptyList()
    )

    data class MenuModifiersAvailabilityRequest(
        val AvailableOnRegister: Boolean? = null,
        val AvailableOnline: Boolean? = null,
        val ModifierId: Int? = null
    )

    /**
     * Each modifier becomes one entry. Register availability is the inverse of isNotForSale, so a
     * modifier marked not for sale gives AvailableOnRegister = false.
     */
    private fun prepareParams() = RequestData(modifiers = itemsList.map {
        MenuModifiersAvailabilityRequest(
            ModifierId = it.serverId,
            AvailableOnRegister = !it.isNotForSale,
            AvailableOnline = it.availableOnline
        )
    })

    override fun notifyListenerOfError(error: Exception) {
        super.notifyListenerOfError(error)
        // With a null callback, only the base task's listener hears about the error.
        callback?.onError(error)
    }

    override fun notifyListenerOfFinish() {
        super.notifyListenerOfFinish()
        callback?.onSuccess(null)
    }

    override fun onReceivedValidJson(json: JSONObject) {
        // The reply body is never read, so any valid JSON counts as success.
        notifyListenerOfFinish()
    }

    override fun getRequestBody(): String {
        val request = itemsList.map {
            MenuModifiersAvailabilityRequest(
                ModifierId = it.serverId,
                AvailableOnRegister = !it.isNotForSale,
                AvailableOnline = it.availableOnline
            )
        }
        // Gson uses the property names as JSON keys and by default leaves out fields whose value
        // is null.
        return Gson().toJson(request)
    }
}
