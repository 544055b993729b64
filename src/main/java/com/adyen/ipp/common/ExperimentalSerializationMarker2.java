/*
 * Declares an empty class marked with the experimental kotlinx.serialization API annotation.
 */
package com.adyen.ipp.common;

import kotlinx.serialization.ExperimentalSerializationApi;

@ExperimentalSerializationApi
public final class ExperimentalSerializationMarker2 {
}
