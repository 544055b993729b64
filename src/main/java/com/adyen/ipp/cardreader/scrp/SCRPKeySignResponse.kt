/*
 * Marker interface with no members, implemented by SCRPKeySignResponseImpl.
 */
package com.adyen.ipp.cardreader.scrp

interface SCRPKeySignResponse
