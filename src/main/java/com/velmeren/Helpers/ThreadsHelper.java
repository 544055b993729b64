/*
 * Wraps running work on the Android main thread or on a background thread. UI calls post to a
 * Handler on the main Looper. Background calls start a new named or unnamed Thread each time, with
 * no pooling, and delayed background work first waits on the main Handler before starting that
 * thread. runOnBackgroundWithProgress shows the progress dialog on the caller's thread, then
 * dismisses it on the main thread when the task ends, even if the task throws.
 */
package com.velmeren.Helpers;

import android.os.Handler;
import android.os.Looper;

import com.velmeren.UI.Shared.Components.ICProgressDialog;

public class ThreadsHelper {

    public static void runOnUiThread(final Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    public static void runOnUiThread(final Runnable runnable, long delayMillis) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, delayMillis);
    }

    public static void runOnBackground(final Runnable runnable) {
        new Thread(runnable).start();
    }

    public static void runOnBackground(final String threadName, final Runnable runnable) {
        new Thread(runnable, threadName).start();
    }

    public static void runOnBackground(final Runnable runnable, final long delay) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> runOnBackground(runnable), delay);
    }

    public static void runOnBackground(final String threadName, final Runnable runnable, final long delay) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> runOnBackground(threadName, runnable), delay);
    }

    public static void runOnBackgroundWithProgress(final Runnable runnable)
    {
        ICProgressDialog.processing();
        runOnBackground(() -> {
            try {
                runnable.run();
            }finally {
                runOnUiThread(ICProgressDialog::dismiss);
            }
        });
    }
}
