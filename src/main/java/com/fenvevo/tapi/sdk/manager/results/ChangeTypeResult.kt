package com.fenvevo.tapi.sdk.manager.results

/** Represents the result of the card type change. **/
enum class ChangeTypeResult {
  /** Successfully switched to cash payment. Will apply to the current checkout transaction. */
  SWITCHED_TO_CASH,

  /** Unable to change the card type at this time. */
  UNABLE_TO_SWITCH,

  /** Keyed-Present successfully updated. The current card transaction will switch to Keyed-Present. */
  KEYED_PRESENT_UPDATED,

  /** Unable to modify prompt for Keyed-Present card transaction. */
  UNABLE_TO_UPDATE_KEYED_PRESENT,

  /** Successfully switch to using card-reader for the current payment. */
  SWITCHED_TO_CARD
}
