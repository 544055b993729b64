/*
 * Opens the real root activity on company 5, whose idle timeout is 2 minutes. Touches on its decor
 * view and advances of the main looper's clock show when the PIN dialog appears. Setup order
 * matters: the company row is written before the activity is built, and afterwards the company
 * database is reconnected and its cache cleared before the first-sync flag is set and the screen
 * unlocked. touch sends one ACTION_DOWN, idle moves the clock, and pinShown looks the dialog up by
 * its tag.
 */
package com.velmeren.UI.RootPage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.activeandroid.ActiveAndroid;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.UI.Shared.MaterialExtendedModule;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.Settings;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/** The root activity's idle timeout, posted on a touch of its screen, locks it behind the PIN dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h800dp-land-mdpi", instrumentedPackages = {"com.adyen.ipp"})
public class IdleTimeoutTest {
    private RootActivity root;

    @Before
    public void openRegister() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule()).with(new MaterialExtendedModule());
        // WorkManager may already be initialised by an earlier test in the same process;
        // getInstance throws IllegalStateException only when it is not, and then it is initialised
        // with a default configuration.
        try {
            WorkManager.getInstance(RuntimeEnvironment.getApplication());
        } catch (IllegalStateException notYet) {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        }
        UserSession.getInstance().setCurrentCompanyId(5);
        DBManager.connectToCompanyDB(5);
        // Removes company rows left by earlier tests, so the company read back has exactly these
        // settings.
        Cache.openDatabase().execSQL("DELETE FROM DBCompany");
        DBCompany company = new DBCompany();
        company.serverId = 5;
        company.isSignOutEnabled = true;
        company.allowIdleTimeout = true;
        // 2 minutes is 120 seconds, the bound the tests straddle with 119 and 121.
        company.idleTimeoutDurationInMinutes = 2;
        company.save();
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // Without a session the register shows its login and the device's own database: the location's is taken again.
        DBManager.connectToCompanyDB(5);
        DBCompany.clearCurrentCompanyCache();
        // Every test starts with the first sync marked done; one test turns it off.
        Settings.putBool("FIRST_SYNC_DID_FINISH", true);
        // Starts unlocked, so any lock seen later comes from the timeout.
        root.setScreenLocked(false);
    }

    @After
    public void close() {
        ActiveAndroid.dispose();
    }

    private void touch() {
        long now = SystemClock.uptimeMillis();
        // A down event at (1, 1) with no meta state; that alone restarts the countdown.
        root.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private void idle(long seconds) {
        // idleFor moves the looper's clock forward and runs posted callbacks as they fall due, so
        // the timeout fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    private boolean pinShown() {
        return root.getSupportFragmentManager().findFragmentByTag("PIN_CODE_DIALOG_TAG") != null;
    }

    @Test
    public void idleRegisterLocksBehindThePin() {
        touch();
        // 119 seconds after the touch, one short of 120, so nothing is locked yet.
        idle(119);
        assertFalse(pinShown());

        // 121 seconds in total passes the 120-second timeout.
        idle(2);
        assertTrue(pinShown());
        assertTrue(root.isScreenLocked());
    }

    @Test
    public void touchStartsTheCountdownAgain() {
        touch();
        idle(90);
        // The second touch at 90 seconds restarts the count, so at 180 seconds only 90 have
        // passed; 31 more make 121.
        touch();
        idle(90);
        assertFalse(pinShown());
        idle(31);
        assertTrue(pinShown());
    }

    @Test
    public void noLockBeforeTheFirstSyncEndsButTheTimeoutComesAgain() {
        Settings.putBool("FIRST_SYNC_DID_FINISH", false);
        touch();
        // 121 seconds passes the timeout, but with the first sync unfinished no PIN is shown.
        idle(121);
        assertFalse(pinShown());

        // The timeout is posted again: once the first sync is done, the next one locks.
        Settings.putBool("FIRST_SYNC_DID_FINISH", true);
        // 120 more seconds bring the reposted timeout due, and this time the flag is true.
        idle(120);
        assertTrue(pinShown());
    }
}
