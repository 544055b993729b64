package com.fenvevo.tapi.sdk.manager.results

/** Result of executing an action. **/
enum class ActionResult {
  /**
   * Callers get only a pass or fail outcome, with no detail.
   */
  SUCCESS,
  FAILURE
}
