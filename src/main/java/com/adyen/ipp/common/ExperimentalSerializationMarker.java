package com.adyen.ipp.common;

import kotlinx.serialization.ExperimentalSerializationApi;

/**
 * This annotation requires opt-in, so code referencing this class must opt in too.
 */
@ExperimentalSerializationApi
public final class ExperimentalSerializationMarker { }
