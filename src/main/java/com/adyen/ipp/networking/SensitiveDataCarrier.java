/*
 * Adds no members to SensitiveDataHolder; ClearAuthenticationUseCaseImpl keeps one as its holder.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.sensitivedata.SensitiveDataHolder;

public interface SensitiveDataCarrier extends SensitiveDataHolder {
}
