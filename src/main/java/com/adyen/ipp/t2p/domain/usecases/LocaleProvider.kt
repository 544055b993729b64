package com.adyen.ipp.t2p.domain.usecases

/**
 * Declares no members, so it serves only as a type.
 */
internal interface LocaleProvider
