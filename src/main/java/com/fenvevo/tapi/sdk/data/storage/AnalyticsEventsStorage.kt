/*
 * Exposes analyticsSent through the inherited long delegate on sharedPref, stored under the key
 * analytics_sent with 0 as the default.
 */
package com.fenvevo.tapi.sdk.data.storage

import android.content.Context

class AnalyticsEventsStorage(context: Context) : BasePersistentStorage(context, "AnalyticsEventsStorage") {

    companion object {
        private const val ANALYTICS_SENT = "analytics_sent"
    }

    var analyticsSent by long(sharedPref, ANALYTICS_SENT, 0.toLong())
}
