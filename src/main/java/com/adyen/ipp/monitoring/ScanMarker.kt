package com.adyen.ipp.monitoring

/**
 * What one scan of a threat detector found.
 */
interface ScanMarker
