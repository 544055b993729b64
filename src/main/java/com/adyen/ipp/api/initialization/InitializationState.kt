package com.adyen.ipp.api.initialization

/**
 * Used for notification of the state of SDK initialization.
 */
sealed class InitializationState {

    /**
     * Indicates that the SDK is awaiting initialization.
     */
    data object AwaitingInitialization : InitializationState()

    /**
     * Indicates that the initialization is completed successfully.
     */
    data object SuccessfulInitialization : InitializationState()

    /**
     * Indicates that the initialization has failed.
     * Includes a list of the failures.
     */
    data class FailedInitialization(
        val failureReasons: List<InitializationFailure>,
    ) : InitializationState()
}
