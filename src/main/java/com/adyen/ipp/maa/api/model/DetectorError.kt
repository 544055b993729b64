package com.adyen.ipp.maa.api.model

import java.time.Instant

/**
 * Represents the base interface for all types of detector errors.
 *
 * This interface defines common properties for errors
 * originating from threat detection monitors.
 *
 * Implementations of this interface provide specific details about the nature
 * of the error, such as detections errors or detection lifecycle errors (e.g., not started or stopped).
 *
 * Properties:
 * - `detectorId`: The id of the detector that raised the error.
 * - `message`: A human-readable description of the error.
 * - `name`: The name of the error type.
 * - `time`: The timestamp of when the error occurred.
 */
interface DetectorError {
    val detectorId: String
    val message: String
    val name: String
    val time: Instant

    /**
     * Represents an error raised while a detector was running.
     */
    data class DetectionError(
        override val detectorId: String,
        override val message: String = "",
    ) : DetectorError {
        override val name: String = "DetectionError"
        /**
         * This is set when the object is built and is not a constructor property. So equals,
         * hashCode and toString ignore it, and copy() stamps a fresh time.
         */
        override val time: Instant = Instant.now()
    }

    /**
     * Represents a detection not started error within the detector.
     *
     * This error type is typically encountered when an operation is attempted
     * on a detector that has not been properly started.
     */
    data class DetectionNotStarted(override val detectorId: String) : DetectorError {
        /**
         * Message and name are fixed here, so two instances with the same detectorId compare equal
         * even when raised at different times.
         */
        override val message: String = "Detection not started"
        override val time: Instant = Instant.now()
        override val name: String
            get() = "DetectionNotStarted"
    }

    /**
     * Represents a detection stopped error within the detector.
     *
     * This error is typically encountered when an operation is attempted
     * on a detector that has been stopped or is no longer active.
     */
    data class DetectionStoppedError(override val detectorId: String) : DetectorError {
        /**
         * As in DetectionNotStarted, equality depends only on detectorId.
         */
        override val message: String = "Detection stopped"
        override val time: Instant = Instant.now()
        override val name: String
            get() = "DetectionStoppedError"
    }
}
