package com.adyen.ipp.networking;

/**
 * Seed settings handed to SeedRepository's native state.
 */
public interface SeedConfig {
}
