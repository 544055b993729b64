/*
 * Gson writes the upper-case names, while value carries the lower-case text.
 */
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.SerializedName

enum class DeferOfflineTransactionModel(val value: String) {

  @SerializedName("ACCEPT") ACCEPT("accept"),
  @SerializedName("DECLINE") DECLINE("decline")
}
