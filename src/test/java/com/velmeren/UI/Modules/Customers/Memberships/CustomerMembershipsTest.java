/*
 * Tests of a customer's memberships screen, run under Robolectric against a small ActiveAndroid
 * database that is opened before each test and disposed after. Rows are loaded through
 * SyncableEntity.replaceFromArray from JSON shaped like the server's. The fragment's private list
 * query is reached by reflection through count. The suspension test needs no rows and only checks
 * the operation's request path. The edit test swaps the small database for company 1's database,
 * seeds it, and drives the edit dialog to Done through its fragment tree.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Configuration;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/** The memberships tab lists the customer's synced memberships (memberships/sync), by status; a suspension names the membership and its resume date. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomerMembershipsTest {
    /**
     * Each test gets a fresh ActiveAndroid setup that holds only the three models these tests
     * write, in a file named apart from the other test classes' databases.
     */
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("memberships-test.db")
                .addModelClasses(DBCustomer.class, DBMembershipInfo.class, DBProductService.class).create(), false);
    }

    @After
    public void closeDatabase() {
        // Disposing after each test lets the next initialize open its database anew.
        ActiveAndroid.dispose();
    }

    /**
     * Invokes the fragment's private getDataCursor by reflection with a null argument and returns
     * the row count. When there is a first row, it also checks that row's status column against
     * status and its displayName against Coffee Club. With no rows nothing is checked, which is
     * why null is passed for status when zero rows are expected.
     */
    private static int count(CustomerMembershipsFragment fragment, String status) throws Exception {
        Method query = CustomerMembershipsFragment.class.getDeclaredMethod("getDataCursor", String.class);
        query.setAccessible(true);
        // The cast makes invoke receive null as the single String argument rather than as a null
        // argument array; try-with-resources closes the cursor.
        try (Cursor cursor = (Cursor) query.invoke(fragment, (String) null)) {
            if (cursor.moveToFirst()) {
                assertEquals(status, cursor.getString(cursor.getColumnIndex("status")));
                assertEquals("Coffee Club", cursor.getString(cursor.getColumnIndex("displayName")));
            }
            return cursor.getCount();
        }
    }

    @Test
    public void tabListsTheCustomersMembershipsByStatus() throws Exception {
        SyncableEntity.replaceFromArray(DBCustomer.class, new JSONArray("[{\"id\":2,\"firstName\":\"Priya\",\"lastName\":\"Shah\"}]"));
        // Of the three memberships only 4001 should be counted. 4003 belongs to customer 3. 4002
        // is customer 2's but is left out; it differs from 4001 in productTypeId, membershipId and
        // startDate.
        SyncableEntity.replaceFromArray(DBMembershipInfo.class, new JSONArray("[{\"id\":4001,\"customerId\":2,\"name\":\"Coffee Club\","
                + "\"membershipId\":\"M-4001\",\"productTypeId\":2,\"status\":\"Active\",\"startDate\":\"2026-12-01 00:00:00\"},"
                + "{\"id\":4002,\"customerId\":2,\"name\":\"Streaming\",\"productTypeId\":3,\"status\":\"Active\"},"
                + "{\"id\":4003,\"customerId\":3,\"name\":\"Other\",\"productTypeId\":2,\"status\":\"Active\"}]"));
        CustomerMembershipsFragment fragment = new CustomerMembershipsFragment();
        fragment.setCustomer(SyncableEntity.findById(DBCustomer.class, 2));

        // The first query gives one row, 4001, with status Active and display name Coffee Club.
        assertEquals(1, count(fragment, "Active"));
        // With the Suspended filter chosen, 4001 (still Active) drops out, giving zero rows.
        fragment.onMembershipStatusSelected(DBMembershipInfo.Status.Suspended);
        assertEquals(0, count(fragment, null));

        // The update carries only id and status. The count of 1 below needs 4001 to still hold its
        // customer and name afterwards, so the replace has to update the stored row rather than
        // blank its other columns.
        SyncableEntity.replaceFromArray(DBMembershipInfo.class, new JSONArray("[{\"id\":4001,\"status\":\"Suspended\"}]"));
        assertEquals(1, count(fragment, "Suspended"));
    }

    @Test
    public void suspensionSendsTheMembershipAndItsResumeDate() {
        // The operation is built for membership 4001 alone, with no stored rows behind it.
        CustomerMembershipsFragment.SuspendOperation suspend = new CustomerMembershipsFragment.SuspendOperation(4001);
        MembershipOperation.RequestDetails details = new MembershipOperation.RequestDetails();
        details.mDate = SyncableEntity.parseDate("2027-01-15 00:00:00");
        // The date set on the details becomes the nextChargeDate query parameter of the resource
        // path checked below.
        suspend.processUserInput(details);

        Uri path = Uri.parse(suspend.getResourcePath());
        assertEquals("memberships/suspend", path.getPath());
        assertEquals("4001", path.getQueryParameter("membershipId"));
        // Only the date prefix is compared, so the format of the time part is left open.
        assertTrue(path.getQueryParameter("nextChargeDate").startsWith("2027-01-15"));
    }

    @Test
    public void editingAMembershipKeepsItsStoredTerm() throws Exception {
        // A real activity is needed because the dialog is shown through its fragment manager.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        // Icon font modules are registered before the dialog's views are inflated.
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        // The edit form reads more than this class's three tables (the employee, the discounts): the location's whole database,
        // opened in place of this class's own (an earlier test of the run may have left company 1 marked as connected).
        ActiveAndroid.dispose();
        DBManager.connectToCompanyDB(1);
        // Company 1's database may keep rows from earlier tests, so the three tables this test
        // seeds are emptied first.
        for (String table : new String[]{"DBCustomer", "DBMembershipInfo", "DBProductService"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        SyncableEntity.replaceFromArray(DBCustomer.class, new JSONArray("[{\"id\":2,\"firstName\":\"Priya\",\"lastName\":\"Shah\"}]"));
        // The product's default term (rmptDefaultTerm 1) differs from the membership's stored term
        // of 12, so the final check shows which of the two the edit kept.
        SyncableEntity.replaceFromArray(DBProductService.class, new JSONArray("[{\"id\":3001,\"name\":\"Coffee Club\",\"price\":20.0,"
                + "\"rmptProductTypeId\":1,\"rmptPayFrequencyId\":3,\"rmptDefaultTerm\":1}]"));
        SyncableEntity.replaceFromArray(DBMembershipInfo.class, new JSONArray("[{\"id\":4001,\"customerId\":2,\"productId\":3001,\"name\":\"Coffee Club\","
                + "\"productTypeId\":2,\"status\":\"Active\",\"term\":12,\"frequencyTypeId\":3,\"price\":20.0,\"balance\":0.0,\"autoRenew\":true,"
                + "\"nextChargeDate\":\"2099-01-01 00:00:00\"}]"));
        // The stored membership is read back as an entity, and this same object is handed to the
        // dialog and checked after Done.
        DBMembershipInfo membership = SyncableEntity.findById(DBMembershipInfo.class, 4001);

        // Edit opens the dialog on the membership; Done hands the edited membership back to be saved.
        boolean[] done = {false};
        // The listener only records that Done fired; the one-element array lets the anonymous
        // class set a flag that is declared outside it.
        MembershipEditDialog.show(activity.getSupportFragmentManager(), new MembershipEditDialog.EventListener() {
            @Override
            public void onEditMembershipDone(MembershipOperation.RequestDetails details) {
                done[0] = true;
            }
        }, MembershipEditFragment.State.EDIT, membership);
        // Idling the main looper runs the pending transactions that add the dialog and its child
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
        MembershipEditDialog dialog = (MembershipEditDialog) activity.getSupportFragmentManager().findFragmentByTag("MembershipEditDialog");
        // The dialog holds a navigation fragment in R.id.container, and that fragment's first
        // child is the edit form.
        Fragment navigation = dialog.getChildFragmentManager().findFragmentById(R.id.container);
        MembershipEditFragment form = (MembershipEditFragment) navigation.getChildFragmentManager().getFragments().get(0);
        // The form's right navigation button is Done.
        form.getNavigationItem().getRightButton().performClick();

        assertTrue(done[0]);
        // The term is still 12 and was not replaced by the product's default of 1.
        assertEquals(Integer.valueOf(12), membership.term);
    }
}
