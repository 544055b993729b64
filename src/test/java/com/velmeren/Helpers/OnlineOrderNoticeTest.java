/*
 * Puts company 1 into a state with online ordering available, online orders and repeated order
 * sounds switched on, and one pending order request, 6001. A receiver collects badge-count
 * broadcasts for the delivery and pickup module. Each test schedules an OrderRequestNotification
 * register task through RegisterTasksManager. runDueNotice then back-dates that task and runs the
 * register tasks once, after which the last badge broadcast is checked. Teardown removes the
 * receiver, stops the tasks and resets the foreground flag and the session.
 */
package com.velmeren.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBRegisterTask;
import com.velmeren.UI.RootPage.ModuleListFragment;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A waiting order request gets a notice (a register task a minute later) that rings and sets the Pick up badge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnlineOrderNoticeTest {
    /**
     * Only broadcasts for the DELIVERY_PICKUP_ORDERS module are kept, and the tests read the last
     * one.
     */
    private final List<Intent> pickUpBadges = new ArrayList<>();
    private final BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(ModuleListFragment.MODULE_TYPE, 0) == Module.Type.DELIVERY_PICKUP_ORDERS.id) {
                pickUpBadges.add(intent);
            }
        }
    };

    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        UserSession.getInstance().forceOpen("session");
        DBManager.connectToCompanyDB(1);
        // Rows from earlier runs in the company database are deleted, so each test starts with
        // only the rows saved below.
        for (String table : new String[]{"DBCompany", "DBOrderRequest", "DBRegisterTask"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // The cached current company is cleared, so the new row with online ordering available is
        // the one read.
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.onlineOrderingAvailable = true;
        company.save();
        Settings.putBool(Settings.RECEIVE_ONLINE_ORDERS, true);
        Settings.putBool(Settings.ONLINE_ORDER_AUDIBLE_SOUND, true);
        Settings.putBool(Settings.ONLINE_ORDER_AUDIBLE_SOUND_REPEAT, true);
        DBOrderRequest request = new DBOrderRequest();
        request.serverId = 6001;
        request.companyId = 1;
        request.status = DBOrderRequest.Status.Pending.getId();
        request.save();
        RootActivity.isInForeground = true;
        BroadcastManager.observeBroadcast(true, ModuleListFragment.MODULE_BADGES_COUNT_DID_CHANGE, badgeReceiver);
    }

    @After
    public void closeDatabase() {
        BroadcastManager.observeBroadcast(false, ModuleListFragment.MODULE_BADGES_COUNT_DID_CHANGE, badgeReceiver);
        RegisterTasksManager.stop();
        RootActivity.isInForeground = false;
        UserSession.getInstance().forceOpen(null);
        ActiveAndroid.dispose();
    }

    private List<DBRegisterTask> notices() {
        return new Select().from(DBRegisterTask.class).where("type = ?", DBRegisterTask.Type.OrderRequestNotification.getId()).execute();
    }

    /** The notice is made due, then the register tasks run once. */
    private void runDueNotice() {
        // Expects at least one notice to be scheduled already; with none, get(0) throws.
        DBRegisterTask notice = notices().get(0);
        // Moving the date a minute into the past makes the notice due when executeNow runs.
        notice.scheduledDate = DateUtil.toSqlDate(DateUtil.addMinutesToDate(DateUtil.now(), -1));
        notice.save();
        RegisterTasksManager.start();
        RegisterTasksManager.executeNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void waitingRequestGetsOneNoticeThatSetsThePickUpBadge() {
        RegisterTasksManager.scheduleOnlineOrderNotificationIfNeeded(DBRegisterTask.Type.OrderRequestNotification);
        // The second call must not add a second notice while one is already waiting.
        RegisterTasksManager.scheduleOnlineOrderNotificationIfNeeded(DBRegisterTask.Type.OrderRequestNotification);
        assertEquals(1, notices().size());
        // The notice is scheduled for later, not run at once.
        assertTrue(notices().get(0).scheduledDate.after(DateUtil.now()));

        runDueNotice();

        // Running the notice removes it from the register tasks.
        assertTrue(notices().isEmpty());
        Intent badge = pickUpBadges.get(pickUpBadges.size() - 1);
        // The count is 1 for the single pending request, and it is sent as an absolute count, not
        // an increment.
        assertEquals(1, badge.getLongExtra(ModuleListFragment.BADGES_COUNT, -1));
        assertFalse(badge.getBooleanExtra(ModuleListFragment.IS_INCREMENTAL, true));
    }

    @Test
    public void acceptedRequestsNoticeClearsTheBadge() {
        RegisterTasksManager.scheduleOnlineOrderNotificationIfNeeded(DBRegisterTask.Type.OrderRequestNotification);
        // Accepted: the request is dropped as OrderRequestUpdateTask drops it.
        SyncableEntity.deleteById(DBOrderRequest.class, 6001);

        runDueNotice();

        // With the request deleted, the notice sets the badge to 0.
        assertEquals(0, pickUpBadges.get(pickUpBadges.size() - 1).getLongExtra(ModuleListFragment.BADGES_COUNT, -1));
    }

    @Test
    public void noNoticeWithoutTheRepeatedSound() {
        // With the repeated sound off, scheduling adds no notice at all.
        Settings.putBool(Settings.ONLINE_ORDER_AUDIBLE_SOUND_REPEAT, false);

        RegisterTasksManager.scheduleOnlineOrderNotificationIfNeeded(DBRegisterTask.Type.OrderRequestNotification);

        assertTrue(notices().isEmpty());
    }
}
