/*
 * Declares an empty class with no members in this package.
 */
package com.adyen.ipp.cardreader.crypto.data

class SCRPExtensionsKt
