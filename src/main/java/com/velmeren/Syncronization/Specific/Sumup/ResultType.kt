/*
 * Models the outcomes of an order operation as a sealed set of cases; four carry an order map and
 * Error carries only a message.
 */
package com.velmeren.Syncronization.Specific.Sumup

sealed class ResultType {
    data class Success(val orderMap: Map<String,Any>) : ResultType()
    data class MappedDiscountCalculation(val orderMap: Map<String,Any>, val discountValidationResult: DiscountValidationResult) : ResultType() {
        /**
         * Newlines in the error message become spaces, and a null message stays null under its
         * key.
         */
        fun toMapRepresentation() = mapOf(
            "appliedDiscountIds" to discountValidationResult.appliedDiscountIds,
            "declinedDiscountIds" to discountValidationResult.declinedDiscountIds,
            "notFoundExternalIds" to discountValidationResult.notFoundExternalIds,
            "errorMessage" to discountValidationResult.errorMessage?.replace("\n", " ")
        )
    }
    data class AutomatedDiscountCalculation(val orderMap: Map<String,Any>) : ResultType()
    data class AlreadyExists(val orderMap: Map<String,Any>) : ResultType()
    data class Error(val errorMessage: String) : ResultType()
}
