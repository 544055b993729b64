/*
 * Holds only an empty class declaration with no members.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

class TransactionCompletedStateImplKt
