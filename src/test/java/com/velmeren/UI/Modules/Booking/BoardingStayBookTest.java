/*
 * Drives the boarding module through Robolectric. One test adds a BoardingFragment, presses its
 * add button, picks the first dialog entry, fills the customer and service pickers of the form
 * that opens inside the module, and checks the saved DBBooking row. The other test builds a stay
 * across a daylight-saving change and checks its night count. Each test connects to company
 * database 1 and seeds it with SyncableEntity.replaceFromArray after emptying the tables it uses.
 * After each test, the shared activity controller, the session, the cached company, user and
 * permissions, and the ActiveAndroid database are all torn down.
 */
package com.velmeren.UI.Modules.Booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingFragment;
import com.velmeren.UI.Modules.Booking.New.BaseNewBookingFragment;
import com.velmeren.UI.Modules.Booking.New.BoardingAppointmentFragment;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.ServicePickerItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Webservice.TestNetworking;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.TimeZone;

/** The boarding module's add button, "Book boarding": the stay's form opens in the module; saved, the stay waits for the upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BoardingStayBookTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own controller, and the
     * teardown pauses, stops and destroys that same controller.
     */
    private final ActivityController<FragmentActivity> mActivity = Robolectric.buildActivity(FragmentActivity.class);

    @After
    public void closeDatabase() {
        // Paused, the module's fragments stop observing the app's broadcasts.
        mActivity.pause().stop().destroy();
        // The session's company id, set to 1 by the tests, is reset before the company, current
        // user and permissions caches are cleared, so no cached row carries over into the next
        // test.
        UserSession.getInstance().setCurrentCompanyId(0);
        DBCompany.clearCurrentCompanyCache();
        DBEmployee.clearCurrentUserCache();
        DBEmployee.clearPermissionsCache();
        // The database is disposed last, after the activity and the caches are gone.
        ActiveAndroid.dispose();
    }

    @Test
    public void bookBoardingOpensTheStayFormAndSavesTheStay() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so fragments can
        // be committed to it straight away.
        FragmentActivity activity = mActivity.setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        TestNetworking.setUp();
        UserSession.getInstance().setCurrentCompanyId(1);
        UserSession.getInstance().setCurrentUserId(1);
        DBManager.connectToCompanyDB(1);
        // Emptying each table first makes the seeded rows the only rows, whatever an earlier test
        // left in company database 1.
        for (String table : new String[]{"DBCompany", "DBEmployee", "DBAccessPermissionRulesMaps", "DBCustomer", "DBProductService", "DBBooking", "DBCustomerNoteType"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // These caches are cleared after the delete, so the current user and permissions are read
        // again from the rows seeded below.
        DBEmployee.clearPermissionsCache();
        DBEmployee.clearCurrentUserCache();
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":1,\"name\":\"Harbor Street Market\",\"enableBoarding\":true}]"));
        // The company cache is cleared only after the row is replaced, so the enableBoarding flag
        // is read from the new row.
        DBCompany.clearCurrentCompanyCache();
        SyncableEntity.replaceFromArray(DBEmployee.class, new JSONArray("[{\"id\":1,\"fullName\":\"Alex Morgan\",\"hasAccessToStore\":true,\"accessPermissionId\":1}]"));
        // The employee's accessPermissionId 1 links it to this map row, which allows rule 81.
        SyncableEntity.replaceFromArray(com.velmeren.DB.Models.DBAccessPermissionRulesMaps.class,
                new JSONArray("[{\"id\":1,\"accessPermissionId\":1,\"accessPermissionRuleId\":81,\"allowAccess\":true}]"));
        SyncableEntity.replaceFromArray(DBCustomerNoteType.class, new JSONArray("[{\"id\":3,\"name\":\"Boarding\",\"noteTypeRoleId\":3}]"));
        // Customer 3000 names customer 2 as its parent, and 3000 is the customer picked in the
        // form below.
        SyncableEntity.replaceFromArray(DBCustomer.class, new JSONArray("[{\"id\":2,\"firstName\":\"Priya\",\"lastName\":\"Shah\"},"
                + "{\"id\":3000,\"parentCustomerId\":2,\"firstName\":\"Pepper\",\"lastName\":\"Shah\"}]"));
        // Both services share serviceTypeId 2; the form is given service 9, so the saved stay must
        // carry 9 and not 3000.
        SyncableEntity.replaceFromArray(DBProductService.class, new JSONArray("[{\"id\":9,\"name\":\"Overnight Boarding\",\"serviceTypeId\":2,\"price\":45.0,\"isService\":true},"
                + "{\"id\":3000,\"name\":\"Suite Boarding\",\"serviceTypeId\":2,\"price\":60.0,\"isService\":true}]"));

        BoardingFragment boarding = new BoardingFragment();
        // commitNow attaches the fragment synchronously, and idling the main looper then runs the
        // work the fragment posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, boarding).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        boarding.getView().findViewById(R.id.add_boarding_fab).performClick();
        // Picks the dialog's first entry, which the assertions below expect to open a
        // BoardingAppointmentFragment.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Lets the form's fragment transaction and any posted work finish before the form is read.
        shadowOf(Looper.getMainLooper()).idle();

        BaseNewBookingFragment form = boarding.getTopBaseNewBookingFragment();
        assertTrue(form instanceof BoardingAppointmentFragment);
        // isShown is true only when the view and every ancestor are visible and the view is
        // attached to a window.
        assertTrue("the form is shown in the module", form.isAdded() && form.getView().isShown());

        ((CustomerPickerItem) form.getView().findViewById(R.id.customer_picker_item)).setValue(SyncableEntity.findById(DBCustomer.class, 3000));
        // With a customer but no service, pressing save must leave the DBBooking table empty;
        // exists() checks for any row at all.
        form.getNavigationItem().getRightBottomButton().performClick();
        assertFalse("no service chosen: refused", new Select().from(DBBooking.class).exists());

        ((ServicePickerItem) form.getView().findViewById(R.id.service_item)).setValue(SyncableEntity.findById(DBProductService.class, 9));
        // The second press, after the service is set, is the one that saves, and idling lets its
        // posted work end before the table is read.
        form.getNavigationItem().getRightBottomButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // executeSingle takes the first row, and because the first save was refused there should
        // be only this one.
        DBBooking stay = new Select().from(DBBooking.class).executeSingle();
        assertEquals(Integer.valueOf(3000), stay.customerId);
        assertEquals(Integer.valueOf(9), stay.productServiceId);
        assertEquals(DBBooking.BookingStatus.NotCheckedIn, stay.getStatus());
        // isInserted marks the stay as new and waiting for the upload.
        assertTrue(stay.isInserted);
        // After a save, the module hides its form container again.
        assertFalse(boarding.isBookingFormContainerVisible());
    }

    @Test
    public void stayOverTheSpringClockChangeCountsEveryNight() throws Exception {
        // No icon module or networking is set up here, because this test only computes a night
        // count on a model object.
        FragmentActivity activity = mActivity.setup().get();
        ActivityManagerBase.setup(activity);
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        Cache.openDatabase().execSQL("DELETE FROM DBProductService");
        SyncableEntity.replaceFromArray(DBProductService.class, new JSONArray("[{\"id\":9,\"name\":\"Overnight Boarding\",\"serviceTypeId\":2,\"price\":45.0,\"isService\":true}]"));
        // The current zone is kept so the finally block can restore it for the tests that follow.
        TimeZone zone = DateUtil.sCalendar.getTimeZone();
        // New York moves its clocks forward on the second Sunday of March, which in 2026 is March
        // 8.
        DateUtil.updateTimeZone(TimeZone.getTimeZone("America/New_York"));
        try {
            // Three nights, Saturday to Tuesday; the clocks go forward early on Sunday.
            Calendar day = DateUtil.getCalendar(0);
            // Calendar.set fills the year, month, day, hour, minute and second fields; the month
            // constant is zero-based.
            day.set(2026, Calendar.MARCH, 7, 10, 0, 0);
            DBBooking stay = new DBBooking();
            stay.typeId = DBBooking.Type.Boarding.getId();
            stay.productServiceId = 9;
            stay.startDate = new java.sql.Date(day.getTimeInMillis());
            day.set(2026, Calendar.MARCH, 10, 10, 0, 0);
            stay.endDate = new java.sql.Date(day.getTimeInMillis());

            // From 10:00 on March 7 to 10:00 on March 10 is three calendar days but only 71 hours,
            // because March 8 lasts 23 hours; 255,600,000 ms divided by 86,400,000 is 2.96, which
            // would truncate to 2 rather than the expected 3.
            assertEquals(3, stay.getServiceQuantity());
        } finally {
            // Restored even when the assertion fails, since DateUtil's calendar outlives this
            // test.
            DateUtil.updateTimeZone(zone);
        }
    }
}
