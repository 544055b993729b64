package com.adyen.ipp.monitoring;

/**
 * Empty class. It has no fields or methods.
 */
public final class MaaPlaceholder {}
