/*
 * Exception whose message is always the fixed text "No entry mode found".
 */
package com.adyen.ipp.cardreader.mvi

class NoEntryModeFoundException : Exception("No entry mode found")
