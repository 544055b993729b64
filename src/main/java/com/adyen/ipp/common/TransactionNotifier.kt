package com.adyen.ipp.common

/**
 * Handles the transaction storage's notifications; the handling runs in protected native code
 * (NotificationContinuation).
 */
class TransactionNotifier
