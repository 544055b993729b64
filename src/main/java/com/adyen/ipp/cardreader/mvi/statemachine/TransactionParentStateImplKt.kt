/*
 * Contains a single empty class declaration and nothing else.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

class TransactionParentStateImplKt
