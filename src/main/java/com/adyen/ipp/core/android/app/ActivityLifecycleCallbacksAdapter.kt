/*
 * Gives every activity lifecycle callback an empty default body, so implementers override only the
 * events they need, as DefaultAppForegroundHandler does with only onActivityStarted and
 * onActivityStopped.
 */
package com.adyen.ipp.core.android.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

public interface ActivityLifecycleCallbacksAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
