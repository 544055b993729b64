/*
 * Declares a final class with no fields or methods of its own.
 */
package com.adyen.ipp.cardreader;

public final class EmptyCardReaderHolder {}
