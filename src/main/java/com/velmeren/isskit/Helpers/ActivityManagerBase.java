package com.velmeren.isskit.Helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

/**
 * Base of the static managers: holds the application context and follows the activity that is
 * currently in front, so helpers without a context of their own can reach both.
 */
public class ActivityManagerBase {
    private static Context sApplicationContext;
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    /**
     * The first call keeps the application context and, through it, starts following the
     * activities; later calls only note an activity passed in.
     */
    public static synchronized void setup(Context context) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            sCurrentActivity = new WeakReference<>((Activity) context);
        }

        if (sApplicationContext != null) {
            return;
        }

        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sApplicationContext instanceof Application) {
            ((Application) sApplicationContext).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static Activity getActivity() {
        return sCurrentActivity.get();
    }

    /**
     * @return the fragment manager of the current activity, or null without a fragment activity
     */
    public static FragmentManager getFragmentManager() {
        Activity activity = getActivity();
        return activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager() : null;
    }

    /**
     * @return the child fragment manager of the fragment, or null while it is not added (asking a
     * detached fragment for it throws)
     */
    public static FragmentManager getChildFragmentManagerSafely(Fragment fragment) {
        return fragment != null && fragment.isAdded() ? fragment.getChildFragmentManager() : null;
    }

    /**
     * @return true when the application holds every one of the permissions
     */
    public static boolean checkApplicationPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            sCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the activity that is still the current one is forgotten.
            if (sCurrentActivity.get() == activity) {
                sCurrentActivity = new WeakReference<>(null);
            }
        }
    }
}
