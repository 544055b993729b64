package com.fenvevo.tapi.sdk.manager

/**
 * Both constants are private to this file and not visible outside it.
 */
private const val DEFAULT_PORT = 44000
private const val MANUAL_PAYMENT_LOG_TAG = "manualPayment"
