/*
 * Marker interface with no members, implemented by SCRPAuthenticationKeysResponseImpl.
 */
package com.adyen.ipp.cardreader.scrp

interface SCRPAuthenticationKeysResponse
