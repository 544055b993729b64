/*
 * Installs APK files on a background thread, first by running "pm install -r" through su for each
 * URI, then falling back in a way that depends on the entry point. The silent path opens the
 * system installer activity through an ACTION_VIEW intent for each URI that failed under root. On
 * Android 12 and later, the unattended path streams the first URI into a PackageInstaller session
 * that asks for no user action, then waits for that session's result broadcast. notifySuccess and
 * notifyError post to the main looper, so the caller's Callback runs on the main thread whichever
 * worker produced the result.
 */
package com.velmeren.isskit.Helpers.apk;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstallApkHelper {

    /**
     * Tells the unattended-install callback which route succeeded: Root when su installed every
     * URI, PackageInstaller when the session broadcast reported STATUS_SUCCESS.
     */
    public enum UnattendedMethod {
        Root,
        PackageInstaller
    }

    /**
     * Attached to the ACTION_VIEW intent so the system resolves an activity that handles APK
     * archives.
     */
    private static final String ANDROID_APP_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Candidate su binaries, tried in this order for each command; the first one that exits with
     * code 0 ends the search.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/system/sbin/su"
    };

    /**
     * Only the URIs that failed under root go to the interactive installer, and success is
     * reported only when the root step failed for none of them.
     */
    public static void performSilentInstall(final Context context, final List<Uri> installURIs, final String startActivityPath, final Callback<Void> callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogManager.log("Performing silent app install...");

                // An empty URI list yields an empty map, so success is reported without anything
                // being installed.
                Map<Uri, Exception> failedInstallUris = InstallApkHelper.installAsRoot(installURIs, startActivityPath);

                if (failedInstallUris.isEmpty()) {
                    notifySuccess(callback);
                } else {
                    failedSilentInstall(context, failedInstallUris, callback);
                }
            }
        });
        thread.start();
    }

    /**
     * If any URI fails under root, the fallback hands only the first URI of the list to a
     * PackageInstaller session, whichever URIs actually failed.
     */
    public static void performUnattendedInstall(final Context context, final List<Uri> installURIs, final String startActivityPath, final Callback<UnattendedMethod> callback) {
        Thread thread = new Thread(() -> {
            LogManager.log("Performing unattended app install...");

            Map<Uri, Exception> failedInstallUris = InstallApkHelper.installAsRoot(installURIs, startActivityPath);

            if (failedInstallUris.isEmpty()) {
                notifySuccess(UnattendedMethod.Root, callback);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !installURIs.isEmpty()) {
                try {
                    // An exception here means the session could not be created, written or
                    // committed; its result broadcast is then never awaited, and the caller gets
                    // the exception.
                    installWithoutUserAction(context, installURIs.get(0), callback);
                } catch (Exception e) {
                    LogManager.log(e);
                    notifyError(e, callback);
                }
            } else {
                notifyError(new Exception("Unattended install needs root or Android 12"), callback);
            }
        });
        thread.start();
    }

    /**
     * Installs the APK through a PackageInstaller session that does not require user action;
     * the session result is delivered by broadcast to {@link #onInstallResult}.
     */
    private static void installWithoutUserAction (
            final Context context,
            final Uri apkUri,
            final Callback<UnattendedMethod> callback) throws Exception {
        final PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        final PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // Names this app's own package as the target; when the platform still wants a
        // confirmation, the result arrives as STATUS_PENDING_USER_ACTION and onInstallResult
        // handles it.
        params.setAppPackageName(context.getPackageName());
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);

        final int sessionId = installer.createSession(params);

        // The session closes after commit; any failure before commit, including the null-stream
        // check, reaches the catch below, which abandons the session so it does not linger.
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = context.getContentResolver().openInputStream(apkUri);
                 OutputStream out = session.openWrite("update.apk", 0, -1)) {
                // ContentResolver.openInputStream can return null, for example from some
                // providers; throwing routes this case to the abandon step.
                if (in == null) {
                    throw new Exception("Cannot read the update file " + apkUri);
                }

                // Copies in 64 KiB chunks; the length -1 passed to openWrite tells the session the
                // size is not known in advance.
                final byte[] buffer = new byte[65536];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }

                // Forces the written bytes to storage before the stream closes and the session is
                // committed.
                session.fsync(out);
            }

            // The session id in the action gives each session its own receiver; for example,
            // session 42 listens only for "<package>.UNATTENDED_INSTALL_RESULT.42".
            final String action = context.getPackageName() + ".UNATTENDED_INSTALL_RESULT." + sessionId;
            // Registered before commit so the result cannot arrive before anyone listens; a
            // non-exported receiver still gets it, because the PendingIntent belongs to this app
            // and targets its own package.
            ContextCompat.registerReceiver(context, new BroadcastReceiver() {
                @Override
                public void onReceive(final Context receiverContext, final Intent intent) {
                    // Unregistering on the first delivery means each receiver handles a single
                    // result; it uses the outer context because that is where it was registered.
                    context.unregisterReceiver(this);
                    onInstallResult(installer, sessionId, intent, callback);
                }
            }, new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);

            // Using sessionId as the request code keeps PendingIntents apart per session;
            // FLAG_MUTABLE lets the installer add the status extras, and FLAG_UPDATE_CURRENT
            // replaces a leftover intent with the same code.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId,
                    new Intent(action).setPackage(context.getPackageName()),
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );

            LogManager.log("Committing unattended install session %d", sessionId);
            session.commit(pendingIntent.getIntentSender());
        } catch (Exception e) {
            try {
                installer.abandonSession(sessionId);
            } catch (Exception abandonError) {
                e.addSuppressed(abandonError);
            }
            // The original error is rethrown after abandoning, and any abandon failure rides along
            // as a suppressed exception.
            throw e;
        }
    }

    private static void onInstallResult(
            final PackageInstaller installer,
            final int sessionId,
            final Intent result,
            final Callback<UnattendedMethod> callback) {
        // These keys are PackageInstaller.EXTRA_STATUS and EXTRA_STATUS_MESSAGE; a missing status
        // extra is treated as STATUS_FAILURE.
        final int status = result.getIntExtra("android.content.pm.extra.STATUS", PackageInstaller.STATUS_FAILURE);
        final String statusMessage = result.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
        LogManager.log("Unattended install session %d finished: status %d, %s", sessionId, status, statusMessage);
        if (status == PackageInstaller.STATUS_SUCCESS) {
            notifySuccess(UnattendedMethod.PackageInstaller, callback);
        } else if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            try {
                installer.abandonSession(sessionId);
            } catch (Exception e) {
                LogManager.log(e);
            }
            notifyError(new Exception("Android asked for an install confirmation"), callback);
        } else {
            notifyError(new Exception("PackageInstaller status " + status + ": " + statusMessage), callback);
        }
    }

    /**
     * Runs one su command per URI in list order; runInstallCommand calls its callback
     * synchronously, so the failure map is complete when it is returned.
     */
    private static Map<Uri, Exception> installAsRoot(final List<Uri> installURIs, final String startActivityPath) {
        final Map<Uri, Exception> failedInstallUris = new HashMap<>();

        for (final Uri uri : installURIs) {
            // Passes the URI's path straight to pm as a file path; quoting keeps spaces or quotes
            // in it from splitting the command.
            String command = String.format("pm install -r %s", shellQuote(uri.getPath()));

            // With &&, am start runs only after pm install exits 0, and the exit code of the whole
            // chain decides success.
            if (!TextUtils.isEmpty(startActivityPath)) {
                command += String.format(" && am start -n %s", shellQuote(startActivityPath));
            }

            runInstallCommand(command, new Callback<Void>() {
                @Override
                public void onSuccess(Void data) {
                }

                @Override
                public void onError(Exception e) {
                    // runInstallCommand reports null only when its path array is empty, so no su
                    // was tried.
                    if (e == null) {
                        e = new Exception("Unknown exception during install app");
                    }
                    LogManager.log(e);
                    failedInstallUris.put(uri, e);
                }
            });
        }
        return failedInstallUris;
    }

    // Wraps a value in single quotes so the shell treats it as one literal argument
    private static String shellQuote(String value) {
        // Closes the quote, emits an escaped quote, and reopens it: it's becomes 'it'\''s';
        // String.valueOf turns a null path into the text null.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Binds the default su paths and the real process launcher to the overload below, which takes
     * both as parameters.
     */
    private static void runInstallCommand(String command, Callback<Void> callback) {
        runInstallCommand(command, SU_PATHS,
                InstallApkHelper::runSu,
                callback);
    }

    /**
     * Returns su's exit code. stdin is closed at once so su sees end of input instead of waiting,
     * and the finally block releases the streams and the process even if waitFor is interrupted.
     */
    private static int runSu(String suPath, String install) throws Exception {
        Process process = Runtime.getRuntime().exec(new String[] {suPath, "-c", install});
        try {
            process.getOutputStream().close();
            return process.waitFor();
        } finally {
            process.getInputStream().close();
            process.getErrorStream().close();
            process.destroy();
        }
    }

    /**
     * Launches one command with a given su binary; taken as a parameter so the path loop can run
     * with another launcher.
     */
    interface SuRunner {
        int run(String suPath, String commandStr) throws Exception;
    }

    /**
     * A non-zero exit and an exception both move on to the next path, and only the last failure is
     * reported; for example, if the first path throws IOException, the second exits 1 and the
     * third throws, onError gets the third exception.
     */
    static void runInstallCommand(String command, String[] suPaths, SuRunner runner, Callback<Void> callback) {
        Exception suFileException = null;
        for (String SU_PATH : suPaths) {
            try {
                int exitCode = runner.run(SU_PATH, command);
                if (exitCode == 0) {
                    LogManager.log("Silent install success.");
                    callback.onSuccess(null);
                    return;
                }
                suFileException = new Exception("Failed to perform silent install, device is rooted, but access was denied.");
                LogManager.log(suFileException.getMessage());
            } catch (Exception e) {
                suFileException = e;
                LogManager.log(e);
            }
        }

        callback.onError(suFileException);
    }

    /**
     * Only ActivityNotFoundException is caught; it reports an error and the loop continues with
     * the next URI, while each actual install is completed or cancelled in the installer UI.
     */
    private static void failedSilentInstall(Context context, Map<Uri, Exception> failedInstallUris, Callback<Void> callback) {
        LogManager.log("Failed to perform silent install, trying regular one");
        for (Uri uri : failedInstallUris.keySet()) {
            try {
                performRegularInstall(context, uri);
            } catch (ActivityNotFoundException e) {
                LogManager.log("Failed to perform regular install, aborting");
                notifyError(new Exception("Failed to install the apk"), callback);
            }
        }
    }

    private static void performRegularInstall(Context context, Uri fileUri) throws ActivityNotFoundException
    {
        // Intent to install app
        Intent install = new Intent(Intent.ACTION_VIEW);

        LogManager.log("Run URI to install apk [%s]", fileUri.toString());

        install.setDataAndType(fileUri, ANDROID_APP_MIME_TYPE);
        // NEW_TASK is needed because the context may not be an Activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer activity read a content URI that belongs to this app.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(install);
    }

    private static void notifySuccess(final Callback<Void> callback) {
        notifySuccess(null, callback);
    }

    /**
     * A fresh Handler on the main looper moves the callback onto the main thread, whichever worker
     * thread calls this.
     */
    private static <T> void notifySuccess(final T data, final Callback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Same main-thread hop as notifySuccess; the exception is passed through unchanged.
     */
    private static <T> void notifyError(final Exception exc, final Callback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(exc);
            }
        });
    }
}
