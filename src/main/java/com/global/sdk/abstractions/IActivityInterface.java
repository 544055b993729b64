package com.global.sdk.abstractions;

import android.app.Activity;

/**
 * Single-method contract that IDeviceInterface combines with the semi-integrated operations.
 */
public interface IActivityInterface {
    /**
     * @param activity The current activity.
     */
    void pushToForeground(Activity activity);
}
