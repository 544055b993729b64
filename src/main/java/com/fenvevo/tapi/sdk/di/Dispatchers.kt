/*
 * Abstracts the coroutine dispatchers the SDK runs on, plus one call to cancel their work.
 */
package com.fenvevo.tapi.sdk.di

import kotlinx.coroutines.CoroutineDispatcher

internal interface Dispatchers {
    val io: CoroutineDispatcher
    val main: CoroutineDispatcher
    val computation: CoroutineDispatcher
    fun cancelAll()
}
