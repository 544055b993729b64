/*
 * Memberless type; SCRPSeedResponseImpl implements it and carries the actual byte fields.
 */
package com.adyen.ipp.cardreader.scrp

interface SCRPSeedResponse
