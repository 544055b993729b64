package com.adyen.ipp.common

/**
 * The DUKPT data state and PIN state of one key load, kept and restored together.
 */
class KeyMaterial(val dataKey: ByteArray, val pinKey: ByteArray)
