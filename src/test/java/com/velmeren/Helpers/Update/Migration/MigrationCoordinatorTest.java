/*
 * Runs one migration end to end under Robolectric. The setup is a company database emptied of
 * earlier rows and holding only a company with a migration date. The coordinator's host records
 * every UI call as a string, and a device validation answer carrying the successor build is fed in
 * by hand. The recorded list shows that only the popup appears at first. Tapping update now then
 * shows step one, writes a Preparing report into the current device info and, once background work
 * ends, queues one system download of the build's url. Settings gets that url only after update
 * now, not when the popup shows.
 */
package com.velmeren.Helpers.Update.Migration;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBDeviceInfo;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.ValidateDeviceTask;
import com.velmeren.UserSession;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.TestNetworking;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Migration: a device validation that moves the location to the successor build (status 40 with the build in
 * updateInfo, the company's migration date today) shows the update popup; "Update now" prepares (nothing to hold or
 * upload here), reports Preparing with the next device info, and downloads the successor build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationCoordinatorTest {
    /**
     * The same url as the build's url in the answer, so the download request and Settings can both
     * be matched against it.
     */
    private static final String URL = "http://localhost/download/app-pulse-10.0.0.apk";

    @After
    public void closeDatabase() {
        // Disposing ActiveAndroid closes the company database that the test opened.
        ActiveAndroid.dispose();
    }

    @Test
    public void dueMigrationShowsThePopupThenUpdateNowDownloadsTheSuccessorBuild() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManagerBase.setup(app);
        TestNetworking.setUp();
        // A single-label host: the latest-build endpoint has no address, so nothing is asked for ahead.
        Webservice.getInstance().setEndPointName("http://localhost");
        UserSession.getInstance().setCurrentCompanyId(1);
        // Opens the database for company 1, the id just set on the session.
        DBManager.connectToCompanyDB(1);
        // Nothing is left to upload from other tests' rows.
        try (Cursor tables = Cache.openDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'DB%'", null)) {
            while (tables.moveToNext()) {
                // Table names come from sqlite_master itself, so they are concatenated into the
                // statement; each matching table is emptied in turn.
                Cache.openDatabase().execSQL("DELETE FROM " + tables.getString(0));
            }
        }
        // The cached current company is dropped so that the row saved next is the one read back.
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.newVersionMigrationDate = "2026-05-04";
        company.isInserted = false;
        company.save();

        // Each host callback appends a short label, so the list's order is the order of the calls.
        List<String> shown = new ArrayList<>();
        MigrationCoordinator coordinator = MigrationCoordinator.getInstance();
        coordinator.setHost(new MigrationCoordinator.Host() {
            // These four answers are the state the coordinator reads from the host: an active
            // employee, and no payment, location switch or live register.
            public boolean isEmployeeActive() { return true; }
            public boolean isPaymentInProgress() { return false; }
            public boolean isLocationSwitchInProgress() { return false; }
            public boolean isRegisterAlive() { return false; }
            public void showMigrationProgress(int step, int percent, boolean showInstallAgain) { shown.add("progress " + step); }
            public void hideMigrationProgress() { shown.add("hide progress"); }
            public void showMigrationUpdatePopup(String message) { shown.add("popup " + message); }
            public void showMigrationNotice(String message) { shown.add("notice " + message); }
            public void showMigrationMovedStorePopup(String message) { shown.add("moved " + message); }
            public void showMigrationManualInstructions() { shown.add("manual"); }
            public void showUpdateScreen() { shown.add("update screen"); }
            public void signOutStaleRegister() { shown.add("sign out"); }
        });

        // The successor build as it appears in updateInfo: file name, url, version name and build
        // number.
        JSONObject migration = new JSONObject().put("fileName", "app-pulse-10.0.0.apk").put("url", URL)
                .put("versionName", "10.0.0").put("buildNumber", 100000000);
        // companyTime falls on the company's migration date, so the answer is handled as the
        // scheduled day itself.
        JSONObject answer = new JSONObject().put("isSuccess", false).put("statusCode", 40)
                .put("message", "This location moves to the new app 10.0.0").put("data", new JSONObject()
                        .put("companyTimeZone", "UTC").put("companyTime", "2026-05-04 18:30:00").put("updateInfo", migration));
        // An anonymous subclass in the same package can call setResponse and
        // isReceivedResponseValid directly, so the answer is handled without any network request.
        new ValidateDeviceTask() {
            void answer(JSONObject response) {
                setResponse(response);
                isReceivedResponseValid(response);
            }
        }.answer(answer);
        // Idling the main looper runs what the validation posted there before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one call so far: the popup, with the localised update message rather than the
        // server's message text.
        assertEquals(List.of("popup " + LocalizationManager.getString(R.string.migration_update_message)), shown);
        // Showing the popup does not yet write the successor url to Settings.
        assertNotEquals("the coordinator took the update over", URL, Settings.getRemoteAppFileUrl());

        // Granting storage permissions up front lets the later download start without waiting for
        // a permission answer.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        coordinator.onUpdateNowTapped();
        // Index 1, because index 0 holds the popup.
        assertEquals("progress 1", shown.get(1));
        // The report is a map kept in the device info's otherInfo under the migration report's
        // key.
        Map<?, ?> report = (Map<?, ?>) DBDeviceInfo.getCurrent().otherInfo.get(MigrationReport.OTHER_INFO_KEY);
        assertEquals("Preparing", report.get("status"));
        // scheduledFor carries the company's migration date unchanged.
        assertEquals("2026-05-04", report.get("scheduledFor"));

        // The upload (nothing to send) ends on background threads; then the build is downloaded.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Up to 100 polls of 50 ms, about five seconds, idling the main looper each time so that
        // work posted from background threads runs.
        for (int i = 0; i < 100 && downloads.getRequestCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One request only, for the build's url; step two has been shown, and Settings now holds
        // the url.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(Uri.parse(URL), shadowOf(downloads.getRequest(0)).getUri());
        assertTrue(shown.toString(), shown.contains("progress 2"));
        assertEquals(URL, Settings.getRemoteAppFileUrl());
    }
}
