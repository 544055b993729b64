package com.adyen.ipp.api.internal.robots

/**
 * Observes the events of a transaction, for automated test runs.
 */
interface TransactionEventsObserver
