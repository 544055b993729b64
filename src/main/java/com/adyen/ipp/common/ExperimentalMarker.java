/*
 * Empty final class whose only content is the opt-in annotation for experimental
 * kotlinx.serialization APIs.
 */
package com.adyen.ipp.common;

import kotlinx.serialization.ExperimentalSerializationApi;

@ExperimentalSerializationApi
public final class ExperimentalMarker {
}
