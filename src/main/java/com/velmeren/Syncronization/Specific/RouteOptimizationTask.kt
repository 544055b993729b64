/*
 * Asks the Google Directions API for the best order of the waypoints between an origin and a
 * destination, and returns that order. The constructor builds the query parameters and the
 * endpoint is fixed. The reply must have status OK before the first route's waypoint_order is
 * copied into an Int array for the callback.
 */
package com.velmeren.Syncronization.Specific

import com.velmeren.isskit.Helpers.Callback
import org.json.JSONObject

/**
 * The waypoints are joined behind the optimize flag, so waypoints A and B give optimize:true|A|B.
 */
class RouteOptimizationTask(origin: String, destination: String, private val callback: Callback<Array<Int>?>, vararg waypoints: String):
    GoogleApiRequestTask(mapOf(
        "origin" to origin,
        "destination" to destination,
        "waypoints" to listOf("optimize:true", *waypoints).joinToString("|")
    )) {

    override fun notifyListenerOfError(error: Exception) {
        super.notifyListenerOfError(error)
        callback.onError(error)
    }

    override fun getEndpointUrl(): String {
        return "https://maps.googleapis.com/maps/api/directions/json"
    }

    override fun onReceivedValidJson(json: JSONObject?) {
        json ?: return notifyListenerOfError(Exception("Received invalid response"))

        val status = json.optString("status")
        if (status != "OK") {
            return notifyListenerOfError(Exception("Received error status code: $status"))
        }

        val routes = json.optJSONArray("routes")
        val route = routes.optJSONObject(0)
        val waypointOrderJson = route?.optJSONArray("waypoint_order")

        // A missing or empty order is reported as success with null, and in that branch the base
        // handler is not called.
        if (waypointOrderJson == null || waypointOrderJson.length() == 0) {
            callback.onSuccess(null)
        } else {
            val result = arrayListOf<Int>()
            repeat(waypointOrderJson.length()) {
                result.add(waypointOrderJson.getInt(it))
            }
            callback.onSuccess(result.toTypedArray())
            super.onReceivedValidJson(json)
        }
    }

}
