package com.fenvevo.tapi.sdk.manager.results

/** Represents the result of a checkout transaction cancellation. **/
enum class CancelCheckoutStatus {

  /** Transaction has been canceled. */
  TRANSACTION_CANCELED,

  /** The transaction is being processed and cannot be canceled. */
  UNABLE_TO_CANCEL_TRANSACTION,

  /** A generic error has occured and the transaction cannot be canceled at this time. */
  UNABLE_TO_CANCEL
}
