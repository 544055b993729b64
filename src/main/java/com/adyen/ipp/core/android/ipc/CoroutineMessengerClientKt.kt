/*
 * Holds the 90-second limit that CoroutineMessengerClient applies to each request.
 */
@file:JvmName("CoroutineMessengerClientKt")

package com.adyen.ipp.core.android.ipc

import kotlin.time.DurationUnit
import kotlin.time.toDuration

val requestTimeout = 90.toDuration(DurationUnit.SECONDS)
