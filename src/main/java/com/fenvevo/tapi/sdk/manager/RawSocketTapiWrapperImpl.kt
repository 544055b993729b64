package com.fenvevo.tapi.sdk.manager

private const val MAX_CONNECTION_ATTEMPTS = 4
/**
 * 5000 ms, or 5 seconds.
 */
private const val RECONNECTION_DELAY = 5000L
/**
 * 110000 ms, or 110 seconds.
 */
private const val LONG_POLLING_PARAMS_TIMEOUT = 110000L
