/*
 * Exception with a fixed message saying a transaction is in progress.
 */
package com.adyen.ipp.api.warmup

public class TransactionInProgressException : Exception("Transaction is in progress")
