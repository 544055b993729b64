/*
 * Each provide call creates a new TransactionSignatureHandlerImpl, so callers never share an
 * instance through this provider.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

public final class ContainerProviderA<T> implements Provider {
  public final TransactionContainer containerRef;

  public ContainerProviderA(TransactionContainer containerRef) {
    this.containerRef = containerRef;
  }

  @Override
  public final Object provide() {
    TransactionSignatureHandlerImpl transactionSignatureHandlerImpl = new TransactionSignatureHandlerImpl();
    return transactionSignatureHandlerImpl;
  }
}
