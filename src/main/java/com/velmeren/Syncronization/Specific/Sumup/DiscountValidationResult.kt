/*
 * Carries the outcome of a discount check: id lists that default to empty, plus an optional error
 * message.
 */
package com.velmeren.Syncronization.Specific.Sumup

data class DiscountValidationResult(
    val appliedDiscountIds: List<String> = emptyList(),
    val declinedDiscountIds: List<String> = emptyList(),
    val notFoundExternalIds: List<String> = emptyList(),
    val errorMessage: String? = null
)
