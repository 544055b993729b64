/*
 * Online or offline status; Gson reads and writes the lowercase strings online and offline.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

enum class NetworkStatusAction {
    @SerializedName("online")
    ONLINE,

    @SerializedName("offline")
    OFFLINE
}
