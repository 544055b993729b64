/*
 * Contract for handling a ProcessingRequest for an account, given a TokenResponse.
 */
package com.adyen.ipp.networking;

public interface RequestHandler<T extends ProcessingRequest> {
  public abstract Object handle(String accountId, ProcessingRequest processingRequest, TokenResponse tokenResponse);
}
