/*
 * Implements the camera availability callback interface and holds monitor dependencies, a logger
 * and a CameraAvailabilityListener. Registering and unregistering each take the CameraManager to
 * act on, and both are native.
 */
package com.adyen.ipp.monitoring;

import android.hardware.camera2.CameraManager;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.maa.api.detection.adefend.engine.detector.camera.CameraAvailabilityCallback;

import ipp_maa.Loader;

public final class CameraUseObserver implements CameraAvailabilityCallback {

    public MonitorDependencies dependencies;
    public Logger logger;
    /**
     * The listener type takes a CameraUseObserver as its owner, so this observer and its listener
     * can reference each other.
     */
    public CameraAvailabilityListener availabilityListener;

    static {
        Loader.l(492262303);
    }

    private static native Object[] $ipp_maa$B8aec42bd(MonitorDependencies monitorDependencies, Logger logger);

    private static native void $ipp_maa$E8aec42bd(Object instance, Object state);

    /**
     * Unlike the listener's owner field, no field is assigned in Java here, so all three depend on
     * the native pair.
     */
    public CameraUseObserver(MonitorDependencies monitorDependencies, Logger logger) {
        // Construction is delegated to native code.
        Object[] os = $ipp_maa$B8aec42bd(monitorDependencies, logger);
        $ipp_maa$E8aec42bd(this, os);
    }

    @Override
    public final native void registerCameraUseListener(CameraManager managerHost);

    @Override
    public final native void unregisterCameraUseListener(CameraManager managerHost);
}
