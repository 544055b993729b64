/*
 * Checks that the shift report popup hides its please-wait line when the report data arrives on
 * the very next main-loop turn after loading starts. FastAnswer replaces the sync step: it sets
 * the loading message, then posts onTaskFinished with a ShiftReportInfoTask built on an empty map,
 * so no back office is reached. The test shows the popup, advances the main looper by 500 ms, and
 * asserts the please-wait view is GONE.
 */
package com.velmeren.UI.Modules.Register.Subpages.ShiftReport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.DB.DBManager;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.ShiftReportInfoTask;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** Shift report: once the back office's figures are in, the "calculating" line is gone, however soon they come. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShiftReportPopupTest {
    /**
     * Only ActiveAndroid is disposed here; the company id set in the test is not reset.
     */
    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void figuresThatComeAtOnceHideTheCalculatingLine() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        // The subclass is shown in place of the plain popup so the test controls when the answer
        // arrives.
        ShiftReportPopup popup = new FastAnswer();
        popup.show(activity.getSupportFragmentManager(), "shiftReportPopup");
        // idleFor moves Robolectric's paused clock forward and runs every main-thread task due in
        // that window, the posted answer included.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);

        assertEquals(View.GONE, popup.getView().findViewById(R.id.please_wait_text_view).getVisibility());
    }

    /**
     * The subclass is public and static so the fragment manager can create it again through its
     * public no-argument constructor.
     */
    public static class FastAnswer extends ShiftReportPopup {
        @Override
        protected void syncAndGenerateReportData() {
            // The loading message is set before the answer is posted, so the popup is in its
            // calculating state when the figures come in, which is the sequence under test.
            setLoadingMessage(R.string.cash_register_calculating_totals);
            // The back office answers on the next turn of the main loop.
            new Handler(Looper.getMainLooper()).post(() -> onTaskFinished(new ShiftReportInfoTask(new HashMap<>())));
        }
    }
}
