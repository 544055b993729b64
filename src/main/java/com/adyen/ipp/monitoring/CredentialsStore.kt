package com.adyen.ipp.monitoring

/**
 * Credentials for the gateway's status request; only native code reads them.
 */
interface CredentialsStore
