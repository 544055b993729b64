/*
 * Adds no members to ConfigurationStateHandler; implementers need only meet that parent contract.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.configuration.ConfigurationStateHandler;

public interface CombinedConfigurationStateHandler extends ConfigurationStateHandler {
}
