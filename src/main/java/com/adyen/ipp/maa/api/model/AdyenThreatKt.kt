@file:JvmName("AdyenThreatKt")

package com.adyen.ipp.maa.api.model

/**
 * Returns true if any threat present in the collection is a [AdyenThreat.isClearTokenLevelThreat]
 */
fun Collection<AdyenThreat>.containsSevereThreat(): Boolean = any { it.isClearTokenLevelThreat() }

/**
 * Returns true if [this] [AdyenThreat] should result in transaction cancellation
 */
fun AdyenThreat.isCancelTransactionLevelThreat(): Boolean = TODO()

/**
 * Returns true if [this] [AdyenThreat] should result in token deletion
 */
fun AdyenThreat.isClearTokenLevelThreat(): Boolean = TODO()

/**
 * Returns true if [this] [AdyenThreat] is critical and not self resolvable
 */
 fun AdyenThreat.isCriticalNonSelfResolvable(): Boolean = TODO()

/**
 * Returns true if [this] [AdyenThreat] is critical and self resolvable
 */
 fun AdyenThreat.isCriticalSelfResolvable(): Boolean = TODO()

/**
 * Returns true if [this] [AdyenThreat] is critical
 */
 fun AdyenThreat.isCriticalThreat(): Boolean = TODO()

/**
 * Returns true if [this] [AdyenThreat] is a log level threat
 */
fun AdyenThreat.isLogLevelThreat(): Boolean = TODO()
