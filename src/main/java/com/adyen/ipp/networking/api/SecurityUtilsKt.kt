package com.adyen.ipp.networking.api

import com.adyen.ipp.networking.CertificateFingerprint

import java.security.cert.Certificate

/**
 * Encode this certificate as a PEM string.
 */
public fun Certificate.toPem(): String = CertificateFingerprint.a(this)
