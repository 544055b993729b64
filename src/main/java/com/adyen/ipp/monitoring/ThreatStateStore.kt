package com.adyen.ipp.monitoring

/**
 * Type of values that only the native code of this package creates and reads; it declares no members.
 */
interface ThreatStateStore
