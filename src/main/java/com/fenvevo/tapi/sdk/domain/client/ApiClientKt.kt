/*
 * Holds two file-private request timing constants, each set to 1000.
 */
@file:JvmName("ApiClientKt")

package com.fenvevo.tapi.sdk.domain.client

private const val REQUEST_TIME_DIFF = 1000L
private const val REQUEST_DELAY = 1000L
