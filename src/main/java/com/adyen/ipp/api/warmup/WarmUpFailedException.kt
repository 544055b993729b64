/*
 * Exception with a fixed message saying the warm up failed to execute.
 */
package com.adyen.ipp.api.warmup

public class WarmUpFailedException : Exception("Warm Up failed to execute")
