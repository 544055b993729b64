/*
 * Defines a scheduler contract with parameterless start and stop operations.
 */
package com.adyen.ipp.maa.api

interface TimerScheduler {
    fun start()
    fun stop()
}
