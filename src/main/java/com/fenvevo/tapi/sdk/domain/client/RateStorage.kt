/*
 * Contract for storing the last requested URL and the time it was requested.
 */
package com.fenvevo.tapi.sdk.domain.client

interface RateStorage {
    var lastRequestedUrl: String?
    var lastRequestedTime: Long
}
