/*
 * Checks that UpdateManager holds back the release download until the storage permission callback,
 * then queues it with the system download manager and tells the listener. The listener records
 * events as strings and collects the downloaded uris, while the shadow download manager exposes
 * the queued request. A completion broadcast for that request, delivered once the main looper is
 * idled, produces the downloaded event with one file.
 */
package com.velmeren.Helpers.Update;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Updater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

/** The announced release is downloaded from its url once the storage permission that the download asks for is granted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerDownloadTest {
    /**
     * The file name at the end of this url is the one given to setNewAppVersion, and it is checked
     * again in the request's destination.
     */
    private static final String URL = "http://127.0.0.1:8088/download/app-register-9.9.0.apk";

    @Test
    public void downloadWaitsForTheStoragePermissionThenFetchesTheRelease() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManagerBase.setup(app);
        List<String> events = new ArrayList<>();
        List<Uri> downloaded = new ArrayList<>();
        // Only the error, started and downloaded callbacks record anything; the checking, version
        // and progress callbacks are ignored.
        Updater.EventListener listener = new Updater.EventListener() {
            public void onStartCheckingForUpdate(Updater updater) { }
            public void onRemoteVersionReceived(Updater updater, int remoteVersion, String remoteVersionName) { }
            public void onUpdateError(Updater updater, Exception error) { events.add("error " + error.getMessage()); }
            public void onUpdateFileDownloadStarted(Updater updater) { events.add("started"); }
            public void onUpdateFileDownloadProgress(Updater updater, int progress) { }
            public void onUpdateFileDownloaded(Updater updater, List<Uri> files) { events.add("downloaded"); downloaded.addAll(files); }
        };
        DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloadManager);

        // The version, file name and url are stored first; onUpdate then queues nothing, because
        // the permission is still missing.
        UpdateManager.setNewAppVersion("9.9.0", "app-register-9.9.0.apk", URL);
        UpdateManager.onUpdate(listener);
        assertEquals("no download before the storage permission", 0, shadowDownloads.getRequestCount());

        // The system answers the download's permission request: granted.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // handlePermissionAccess accepts the download's request id and, with access granted,
        // starts the download right away.
        assertTrue(UpdateManager.handlePermissionAccess(Updater.DOWNLOAD_PERMISSION_REQUEST_ID, true));
        assertEquals(1, shadowDownloads.getRequestCount());
        // started is reported as soon as the request is queued, and no error came before it.
        assertEquals(List.of("started"), events);
        long id = 0; // the first download id of the system stand-in
        DownloadManager.Request request = shadowDownloads.getRequest(id);
        assertEquals(Uri.parse(URL), shadowOf(request).getUri());
        // The destination file takes the announced file name.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/app-register-9.9.0.apk"));

        // The system's download finishes.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the request's id, so the manager can match it to the download it
        // queued.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The receiver runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("started", "downloaded"), events);
        // A single uri for the single release file.
        assertEquals(1, downloaded.size());
    }
}
