package com.velmeren.Syncronization.Specific.Sumup

// Payloads

private const val APPLIED_DISCOUNT_IDS_KEY = "appliedDiscountIds"

private const val DECLINED_DISCOUNT_IDS_KEY = "declinedDiscountIds"

private const val DISCOUNT_VALIDATION_RESULT_KEY = "discountValidationResult"

private const val ERROR_MESSAGE_KEY = "errorMessage"

private const val MESSAGE_KEY = "message"

/**
 * The automated and mapped discount calculations use distinct type values.
 */
private const val MESSAGE_TYPE_AUTOMATED_DISCOUNT_CALCULATION = "AutomatedDiscountCalculation"

private const val MESSAGE_TYPE_DISCOUNT_CALCULATION = "MappedDiscountCalculation"

private const val MESSAGE_TYPE_ERROR = "error"

private const val MESSAGE_TYPE_EXISTS = "orderAlreadyExists"

/**
 * Payload key whose value is one of the MESSAGE_TYPE_ strings; the strings must match exactly.
 */
private const val MESSAGE_TYPE_KEY = "type"

private const val MESSAGE_TYPE_SUCCESS = "success"

private const val NOT_FOUND_EXTERNAL_IDS_KEY = "notFoundExternalIds"

private const val OBJECT_LIST_KEY = "objects"
