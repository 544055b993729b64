/*
 * Asks the Google Distance Matrix API for the travel duration and distance between one origin and
 * one destination. The answer is read from the first element of the first row only. Each failure
 * goes through notifyListenerOfError, which tells both the base listener and the callback.
 */
package com.velmeren.Syncronization.Specific

import com.velmeren.isskit.Helpers.Callback
import org.json.JSONObject

/**
 * Used to fetch distance between two addresses using Google Distance Matrix API.
 */
open class DistanceMatrixTask(origin: String, destination: String, private val callback: Callback<Response>) : GoogleApiRequestTask(
    mapOf("origins" to origin, "destinations" to destination)) {

    data class Response(val durationSeconds: Int?, val distanceMeters: Int?)

    override fun getEndpointUrl(): String {
        return "https://maps.googleapis.com/maps/api/distancematrix/json"
    }

    override fun onReceivedValidJson(json: JSONObject?) {
        if (json == null) {
            notifyListenerOfError(Exception("Received invalid response"))
            return
        }

        // A missing status reads as an empty string, so it fails this check like any status other
        // than "OK".
        val status = json.optString("status")
        if (status != "OK") {
            notifyListenerOfError(Exception("Received error status code: $status"))
            return
        }

        val rows = json.optJSONArray("rows")
        if (rows == null || rows.length() < 1) {
            notifyListenerOfError(Exception("Empty rows response"))
            return
        }

        val row = rows.optJSONObject(0)
        val elements = row?.optJSONArray("elements")
        val element = elements?.optJSONObject(0)
        val duration = element?.optJSONObject("duration")
        val distance = element?.optJSONObject("distance")

        // A value of -1 marks a missing "value" field and becomes null below. A missing duration
        // or distance object gives null directly through the safe calls.
        var durationSeconds: Int? = duration?.optInt("value", -1)
        var distanceMeters: Int? = distance?.optInt("value", -1)

        if (durationSeconds == -1) {
            durationSeconds = null
        }

        if (distanceMeters == -1) {
            distanceMeters = null
        }

        // The callback receives the result before the base class handles the JSON.
        callback.onSuccess(Response(durationSeconds, distanceMeters))

        super.onReceivedValidJson(json)
    }

    /**
     * Every error reaches both the base listener and the callback, in that order.
     */
    override fun notifyListenerOfError(error: Exception) {
        super.notifyListenerOfError(error)

        callback.onError(error)
    }
}
