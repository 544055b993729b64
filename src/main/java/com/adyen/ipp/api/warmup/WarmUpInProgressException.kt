/*
 * Exception with a fixed message saying a warm up is already running.
 */
package com.adyen.ipp.api.warmup

public class WarmUpInProgressException : Exception("Warm up is already in progress")
