/*
 * Defines a closed set of initialization failure reasons, each a singleton holding a fixed
 * message. Because the class is sealed, a `when` over it can cover every case without an `else`
 * branch. `InitializationState.FailedInitialization` carries a list of these reasons.
 */
package com.adyen.ipp.api.initialization

/**
 * Represents a reason why the SDK initialization failed.
 */
sealed class InitializationFailure(
    val message: String,
) {

    /**
     * As a data object, each case has exactly one instance, so callers can compare by equality,
     * and its toString is its own name.
     */
    data object UnsupportedDeviceOS :
        InitializationFailure(
            message = "The SDK should be run on a higher Android OS version.",
        )

    data object HardwareBackedAttestationNotAvailable :
        InitializationFailure(
            message = "Hardware Backed Key Attestation is not supported on this device.",
        )

    /**
     * This is the only message that spans several lines. Its numbered steps are separated by
     * newlines, so a display that drops line breaks runs them together.
     */
    data object BindingFailure :
        InitializationFailure(
            message =
            "Cannot bind to the remote service.\n" +
                    "This can be caused by a restrictive background activity policy on your device. " +
                    "Please ensure background activity is enabled for the app by checking the following settings:\n" +
                    "1. Device Settings -> System -> Performance -> Background APP Management: Add the app to the list of allowed applications.\n" +
                    "2. Open app's settings -> App Battery Usage: Mark as `Unrestricted`.\n" +
                    "Note: The location of these settings can vary from device to device. For more detailed instructions for your specific phone, please visit: https://dontkillmyapp.com/"
        )
}
