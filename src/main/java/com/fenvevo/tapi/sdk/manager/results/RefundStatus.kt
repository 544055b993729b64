package com.fenvevo.tapi.sdk.manager.results

/** Represents the result of a transaction refund. **/
enum class RefundStatus {

  /** the refund was successful. */
  REFUND_SUCCESS,

  /** the refund failed. */
  REFUND_FAILED
}
