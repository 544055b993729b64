package com.adyen.ipp.api.internal.payment.sync

/**
 * A transaction that is stored until it is synchronised with the backend.
 */
interface Transaction
