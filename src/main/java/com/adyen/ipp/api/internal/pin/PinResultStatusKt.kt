/*
 * Gathers all seventeen PinResultStatus objects into one fixed set and exposes it read-only. The
 * JvmName annotation sets the Java class name for these top-level declarations.
 */
@file:JvmName("PinResultStatusKt")

package com.adyen.ipp.api.internal.pin

/**
 * The objects are listed by hand, so a new subtype is missing here until it is added. The codes
 * are all distinct, so a match on value finds at most one entry.
 */
private val pinResultStatuses: Set<PinResultStatus> = setOf(
    PinResultStatus.Data,
    PinResultStatus.Error.InvalidState,
    PinResultStatus.Error.InvalidFormat,
    PinResultStatus.Error.InvalidParameters,
    PinResultStatus.Error.OutOfMemory,
    PinResultStatus.Error.MissingChar,
    PinResultStatus.Error.GenericError,
    PinResultStatus.Cancellation.UserCanceled,
    PinResultStatus.Cancellation.Timeout,
    PinResultStatus.Cancellation.Insecure.DeveloperModeEnabled,
    PinResultStatus.Cancellation.Insecure.ScreenshotCapabilityEnabled,
    PinResultStatus.Cancellation.Insecure.AccessibilityEnabled,
    PinResultStatus.Cancellation.Insecure.FlagSecureDisabled,
    PinResultStatus.Cancellation.Insecure.LostFocus,
    PinResultStatus.Cancellation.Insecure.ScreenRecordingDetected,
    PinResultStatus.Cancellation.Insecure.WindowObscured,
    PinResultStatus.Cancellation.Insecure.WindowPartiallyObscured
)

/**
 * The getter returns the same set instance on every call; nothing is rebuilt.
 */
internal val PIN_RESULT_STATUSES: Set<PinResultStatus>
    get() = pinResultStatuses
