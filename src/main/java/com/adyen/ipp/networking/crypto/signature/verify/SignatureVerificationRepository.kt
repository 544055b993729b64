package com.adyen.ipp.networking.crypto.signature.verify

import com.adyen.ipp.networking.RequestScValidateSignature

/**
 * Verifies the signatures of the backend's responses; used by the native part of the networking
 * module.
 */
interface SignatureVerificationRepository {
    fun a(accountId: String, verificationRequest: RequestScValidateSignature): Any?
}
