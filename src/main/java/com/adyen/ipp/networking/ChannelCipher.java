package com.adyen.ipp.networking;

/**
 * No members are declared here, so it acts only as a type.
 */
public interface ChannelCipher  {
}
