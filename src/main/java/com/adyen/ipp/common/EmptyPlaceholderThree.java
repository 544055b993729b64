/*
 * Declares an empty final class, used as the declared type of a static field in
 * TransactionSignatureHandlerImpl.
 */
package com.adyen.ipp.common;

public final class EmptyPlaceholderThree {
}
