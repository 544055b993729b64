package com.adyen.ipp.maa.api.detection.adefend.engine.detector.camera

import android.hardware.camera2.CameraManager

/**
 * Each call names the CameraManager; unregister removes only a listener that register attached to
 * that manager earlier.
 */
internal interface CameraAvailabilityCallback {

    /**
     * Registers a listener for changes in camera availability.
     *
     * @param cameraManager The CameraManager instance to monitor for camera availability changes.
     */
    fun registerCameraUseListener(cameraManager: CameraManager)

    /**
     * Unregisters a previously registered camera availability listener.
     *
     * @param cameraManager The CameraManager instance from which to unregister the listener.
     */
    fun unregisterCameraUseListener(cameraManager: CameraManager)
}
