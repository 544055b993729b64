/*
 * Camera2 availability callback that Android calls through four overridden hooks, passing camera
 * ids to each. Every hook is native. The listener keeps a reference to the CameraUseObserver
 * passed at construction and holds two ordered sets of ids.
 */
package com.adyen.ipp.monitoring;

import android.hardware.camera2.CameraManager;

import ipp_maa.Loader;

import java.util.LinkedHashSet;

public final class CameraAvailabilityListener extends CameraManager.AvailabilityCallback {
    /**
     * A LinkedHashSet keeps ids in insertion order and holds each id at most once. Both sets are
     * raw and non-final, and no Java code here fills or assigns them.
     */
    public LinkedHashSet availableCameras;
    public LinkedHashSet unavailableCameras;
    public final CameraUseObserver owner;

    static {
        Loader.l(1247121259);
    }

    private static native Object[] $ipp_maa$B6d359afc(CameraUseObserver cameraUseObserver);

    private static native void $ipp_maa$E6d359afc(Object instance, Object state);

    public CameraAvailabilityListener(CameraUseObserver cameraUseObserver) {
        super();
        // The owner field is assigned before the two native calls, so it is already set when
        // $ipp_maa$E6d359afc receives this.
        owner = cameraUseObserver;
        // Construction is delegated to native code.
        Object[] os = $ipp_maa$B6d359afc(cameraUseObserver);
        $ipp_maa$E6d359afc(this, os);
    }

    public final native void a();

    @Override
    public final native void onCameraAvailable(String cameraId);

    @Override
    public final native void onCameraUnavailable(String cameraId);

    @Override
    public final native void onPhysicalCameraAvailable(String cameraId, String physicalCameraId);

    @Override
    public final native void onPhysicalCameraUnavailable(String cameraId, String physicalCameraId);
}
