/*
 * Keeps one lazily created T-series device object for the built-in printer. releaseDevice only
 * marks it, and the next initDevice or resetIfNeeded opens a new one.
 */
package com.velmeren.Devices.T625;

import android.content.Context;

import com.norvator.api.tseries.NorvaTor;

import java.io.IOException;

/**
 * Holds the T-series facade of the kiosk's built-in printer. Once released, the device is opened
 * anew before it is used again.
 */
public class ICRDeviceController {
    private static ICRDeviceController sInstance;

    private Context mContext;
    private NorvaTor mNorvaTor;
    private boolean mNeedsReset;

    public static synchronized ICRDeviceController getInstance() {
        if (sInstance == null) {
            sInstance = new ICRDeviceController();
        }
        return sInstance;
    }

    public synchronized void initDevice(Context context) throws IOException {
        // Keeps the application context, so reopening later does not hold an activity.
        mContext = context.getApplicationContext();
        if (mNorvaTor == null || mNeedsReset) {
            open();
        }
    }

    public synchronized NorvaTor getNorvaTor() {
        return mNorvaTor;
    }

    public synchronized void resetIfNeeded() throws IOException {
        // Does nothing until initDevice has supplied a context.
        if (mNeedsReset && mContext != null) {
            open();
        }
    }

    public synchronized void releaseDevice() {
        mNeedsReset = true;
    }

    private void open() throws IOException {
        mNorvaTor = new NorvaTor(mContext);
        // Cleared only after construction succeeds, so a failed open is tried again on the next
        // call.
        mNeedsReset = false;
    }
}
