/*
 * Sends the walk-in queue's estimated wait, converted from milliseconds to whole minutes, as a URL
 * parameter. Optional per-check-in wait times, converted the same way, go in the body as a JSON
 * array.
 */
package com.velmeren.Syncronization.Specific

import com.velmeren.isskit.Helpers.LogManager
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask
import org.json.JSONObject

class WaitTimeUpdateTask(waitTime: Long, private val checkInsWaitTime: Map<Int, Long>?) :
    AuthenticatedJsonTask(
        1, // request method
        "v1/location/walkin/updateEstimatedTime",
        mapOf(ESTIMATED_TIME to timeToMinutes(waitTime))
    ) {
    override fun shouldAppendParamsInUrl(): Boolean = true

    override fun getRequestBody(): String? {
        // Example: {5: 120000} becomes [{"id":5,"waitTime":2}]; a null map yields a null body.
        return checkInsWaitTime?.map { item ->
            JSONObject().apply {
                put("id", item.key)
                put("waitTime", timeToMinutes(item.value))
            }.toString()
        }?.joinToString(prefix = "[", postfix = "]")
    }

    override fun notifyListenerOfFinish() {
        super.notifyListenerOfFinish()
        // Logs the minutes value stored in params, not the original milliseconds.
        LogManager.log("Wait update success. Queue end at ${params[ESTIMATED_TIME]}")
    }

    companion object {

        private const val ESTIMATED_TIME = "estimatedTimeMinutes"

        /**
         * Integer division truncates, so 90000 ms gives 1 minute.
         */
        private fun timeToMinutes(time: Long) = time / (60 * 1000L)
    }
}
