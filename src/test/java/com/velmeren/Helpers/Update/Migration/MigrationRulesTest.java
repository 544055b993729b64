package com.velmeren.Helpers.Update.Migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The migration's rules: when it is due, the notice the day before, the popup on the day, a stuck preparation or download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationRulesTest {

    @Test
    public void aMigrationIsDueOnlyWithAUsableBuildAndTheNoticeComesTheDayBeforeADateAlone() throws Exception {
        // The company's date as the back office sends it (a date-time), no build yet: scheduled, not due.
        MigrationInfo scheduled = MigrationInfo.from("2026-05-04T00:00:00", null);
        assertEquals("2026-05-04", scheduled.scheduledFor);
        assertFalse(MigrationRules.isDue(scheduled));
        assertTrue(MigrationRules.isNoticeDay(scheduled, "2026-05-03"));
        assertFalse(MigrationRules.isNoticeDay(scheduled, "2026-05-04"));
        assertFalse(MigrationRules.isNoticeDay(scheduled, "2026-05-02"));

        // A build without its file name is no target; neither date nor build: no migration at all.
        assertFalse(MigrationRules.isDue(MigrationInfo.from("2026-05-04", new JSONObject().put("url", "http://localhost/a.apk"))));
        assertNull(MigrationInfo.from(null, new JSONObject().put("url", " ").put("fileName", "a.apk")));

        // With the build it is due (no notice any more), its build number at least the new app's first.
        MigrationInfo due = MigrationInfo.from("2026-05-04", new JSONObject().put("url", "http://localhost/a.apk")
                .put("fileName", "a.apk").put("versionName", "10.0.0").put("buildNumber", 7));
        assertTrue(MigrationRules.isDue(due));
        assertFalse(MigrationRules.isNoticeDay(due, "2026-05-03"));
        assertEquals(MigrationRules.FRANPOS10_MIN_VERSION_CODE, due.targetVersionCode);
    }

    @Test
    public void onTheScheduledDayThePopupWaitsForTheServiceTime() throws Exception {
        MigrationInfo due = MigrationInfo.from("2026-05-04", new JSONObject().put("url", "http://localhost/a.apk").put("fileName", "a.apk"));
        assertFalse(MigrationRules.isUpdatePopupDue(due, "2026-05-04", 300, 365));
        assertTrue(MigrationRules.isUpdatePopupDue(due, "2026-05-04", 365, 365));
        assertTrue(MigrationRules.isUpdatePopupDue(due, "2026-05-05", 300, 365));
        assertFalse(MigrationRules.isUpdatePopupDue(MigrationInfo.from("2026-05-04", null), "2026-05-05", 300, 365));
    }

    @Test
    public void aPreparationGoesStaleAfterTenMinutesAndADownloadStallsAfterFive() {
        long start = 1_000_000L;
        assertFalse(MigrationRules.isPreparationStale(start, start + MigrationRules.PREPARATION_TIMEOUT_MS - 1));
        assertTrue(MigrationRules.isPreparationStale(start, start + MigrationRules.PREPARATION_TIMEOUT_MS));
        assertFalse("a start after a clock change", MigrationRules.isPreparationStale(start + 60_000L, start));
        assertFalse(MigrationRules.isDownloadStalled(start, start + MigrationRules.DOWNLOAD_STALL_MS - 1));
        assertTrue(MigrationRules.isDownloadStalled(start, start + MigrationRules.DOWNLOAD_STALL_MS));
    }
}
