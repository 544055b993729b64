package com.adyen.ipp.monitoring

/**
 * What AttestationManager is handed as its attestation repository; AttestationGateway is one.
 * Its calls go through native code, so it names no members.
 */
interface Config2
