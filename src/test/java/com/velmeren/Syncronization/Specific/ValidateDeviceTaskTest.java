/*
 * Feeds the device-validation task hand-built server answers and then reads back the settings it
 * stores. Each answer's company time is the device's own clock shifted by a chosen offset. A time
 * that is too far off leaves the time-synced flag off and makes the network setup report a
 * restriction. A close time turns the flag on and clears the restriction, and update info in the
 * same answer sets the remote release's version and download address.
 */
package com.velmeren.Syncronization.Specific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velmeren.Helpers.Settings;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Webservice.TestNetworking;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

/** Device validation: the back office's time zone is kept, a device clock off by more than 15 minutes stops the sync, and its update info is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValidateDeviceTaskTest {
    @Before
    public void setUp() {
        TestNetworking.setUp();
    }

    /**
     * Formats now plus the offset with the formatter the sync uses for received dates, so the task
     * parses it as though the server had sent it.
     */
    private static void validate(long offsetMillis, JSONObject updateInfo) throws Exception {
        String companyTime = SyncableEntity.getReceiveDateFormatter().format(new Date(DateUtil.now().getTime() + offsetMillis));
        ValidateDeviceTask task = new ValidateDeviceTask();
        task.onReceivedValidJson(new JSONObject().put("isSuccess", true).put("statusCode", 0).put("data", new JSONObject()
                .put("companyTimeZone", "America/New_York").put("companyTime", companyTime).put("updateInfo", updateInfo)));
    }

    /**
     * Uses update info with an empty string in every field, for tests that only care about the
     * time.
     */
    private static void validate(long offsetMillis) throws Exception {
        validate(offsetMillis, new JSONObject().put("fileName", "").put("url", "").put("versionName", ""));
    }

    @Test
    public void wrongDeviceTimeRefusesRequestsUntilTheTimeIsRight() throws Exception {
        // This is 2 h, or 7,200,000 ms, off the device clock, well past the 15-minute limit.
        validate(2 * 60 * 60 * 1000L);
        // The time zone is stored even though the time is refused.
        assertEquals("America/New_York", Settings.getString("BACKOFFICE_TIMEZONE", null));
        assertFalse(Settings.getBool("BACKOFFICE_TIME_SYNCED"));
        assertNotNull(new NetworkCommunicationSetup().validateRestrictions());

        // A later answer only 1 minute (60,000 ms) off turns the flag back on, so the refusal does
        // not last.
        validate(60 * 1000L);
        assertTrue(Settings.getBool("BACKOFFICE_TIME_SYNCED"));
        assertNull(new NetworkCommunicationSetup().validateRestrictions());
    }

    @Test
    public void updateInfoGivesTheReleaseToDownload() throws Exception {
        validate(0, new JSONObject().put("fileName", "register.apk").put("url", "http://localhost/updates/register-412.apk")
                .put("versionName", "4.12"));
        assertEquals(412, Settings.getRemoteAppVersion());
        assertEquals("4.12", Settings.getRemoteAppVersionName());
        assertEquals("http://localhost/updates/register-412.apk", Settings.getRemoteAppFileUrl());
    }
}
