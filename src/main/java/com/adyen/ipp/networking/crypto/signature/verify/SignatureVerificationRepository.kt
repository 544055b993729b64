package com.adyen.ipp.networking.crypto.signature.verify

/**
 * Verifies the signatures of the backend's responses; used by the native part of the networking
 * module.
 */
interface SignatureVerificationRepository
