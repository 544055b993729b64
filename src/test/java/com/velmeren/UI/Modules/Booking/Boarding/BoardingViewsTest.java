/*
 * Loads company database 1 with a boarding-enabled company, a user, a kennel, a customer, two
 * services and two bookings. It then opens boarding screens in one activity at 1280 by 800 dp and
 * checks what they show. Lists are filled off the main thread, so tests poll: they sleep in real
 * time, advance the main looper and check again, up to a fixed number of rounds, before asserting.
 * One test binds a feeding-schedule holder directly without a list, and another draws the
 * calendar's boarding view to make it load bookings.
 */
package com.velmeren.UI.Modules.Booking.Boarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BookingCalendarFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Schedule.BoardingFeedingScheduleAdapter;
import com.velmeren.UI.Modules.Booking.Boarding.Schedule.BoardingMedicalScheduleFragment;
import com.velmeren.UI.Modules.Booking.Boarding.Summary.BoardingSummaryFragment;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Webservice.TestNetworking;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

/** The boarding module's days view, its Summary and a stay's medical schedule show their lists; a feeding schedule's row edits only its own schedule; the calendar's boarding view gets the bookings it loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h800dp")
public class BoardingViewsTest {
    private final ActivityController<FragmentActivity> mActivity = Robolectric.buildActivity(FragmentActivity.class);

    /** Priya Shah's boarding stay (yesterday to the day after tomorrow, in service) and her pet's daycare day today. */
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(mActivity.setup().get());
        Iconify.with(new FontAwesomeModule());
        TestNetworking.setUp();
        UserSession.getInstance().setCurrentCompanyId(1);
        UserSession.getInstance().setCurrentUserId(1);
        DBManager.connectToCompanyDB(1);
        // Company database 1 is reused, so its tables are emptied before the fixtures are loaded.
        for (String table : new String[]{"DBCompany", "DBEmployee", "DBBookingResources", "DBBooking", "DBBookingSchedule", "DBCustomer", "DBProductService"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":1,\"name\":\"Harbor Street Market\",\"enableBoarding\":true}]"));
        // Each cache is cleared after its rows are replaced, so the current company and user are
        // read from the new rows.
        DBCompany.clearCurrentCompanyCache();
        SyncableEntity.replaceFromArray(DBEmployee.class, new JSONArray("[{\"id\":1,\"fullName\":\"Alex Morgan\",\"hasAccessToStore\":true}]"));
        DBEmployee.clearCurrentUserCache();
        SyncableEntity.replaceFromArray(DBBookingResources.class, new JSONArray("[{\"id\":3000,\"companyId\":1,\"type\":2,\"name\":\"Kennel A\",\"capacity\":2,\"isDeleted\":false}]"));
        SyncableEntity.replaceFromArray(DBCustomer.class, new JSONArray("[{\"id\":2,\"firstName\":\"Priya\",\"lastName\":\"Shah\"}]"));
        SyncableEntity.replaceFromArray(DBProductService.class, new JSONArray("[{\"id\":9,\"name\":\"Overnight Boarding\",\"serviceTypeId\":2,\"price\":45.0,\"isService\":true},"
                + "{\"id\":10,\"name\":\"Daycare Full Day\",\"serviceTypeId\":4,\"price\":35.0,\"isService\":true}]"));
        // Dates are built from LocalDate.now(), whose text is year-month-day, so the stay always
        // spans the run day. On a run day D, the stay goes from D-1 09:00 to D+2 11:00 and the
        // daycare day from D 09:00 to D 17:00.
        SyncableEntity.replaceFromArray(DBBooking.class, new JSONArray("[{\"id\":2,\"companyId\":1,\"typeId\":2,\"statusId\":13,\"customerId\":2,\"productServiceId\":9,\"bookingResourceId\":3000,"
                + "\"startDate\":\"" + LocalDate.now().minusDays(1) + " 09:00:00\",\"endDate\":\"" + LocalDate.now().plusDays(2) + " 11:00:00\",\"isDeleted\":false},"
                + "{\"id\":3,\"companyId\":1,\"typeId\":2,\"statusId\":1,\"customerId\":2,\"productServiceId\":10,"
                + "\"startDate\":\"" + LocalDate.now() + " 09:00:00\",\"endDate\":\"" + LocalDate.now() + " 17:00:00\",\"isDeleted\":false}]"));
    }

    @After
    public void closeDatabase() {
        // The boarding module keeps its last view for the next test: the list, as at the start.
        BoardingMasterFragment.ViewType.save(BoardingMasterFragment.ViewType.LIST);
        // Shuts the activity down first, then resets the shared session and caches so the next
        // test reads its own fixtures.
        mActivity.pause().stop().destroy();
        UserSession.getInstance().setCurrentCompanyId(0);
        DBCompany.clearCurrentCompanyCache();
        DBEmployee.clearCurrentUserCache();
        DBEmployee.clearPermissionsCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void daysViewLaysItsSevenColumnsSideBySide() throws Exception {
        // Switches the boarding module to its days view.
        openBoarding().findViewById(R.id.days_type_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup columns = mActivity.get().findViewById(R.id.content_layout);
        // Today's column lists the daycare day once the days are loaded.
        RecyclerView today = null;
        // Polls up to 40 rounds, each a 50 ms sleep plus 100 ms of looper time, and stops once any
        // column's list has a row.
        for (int wait = 0; wait < 40 && today == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < 7 && today == null; i++) {
                // The columns sit at even child indexes 0, 2, ..., 12, so 2 * i skips the views
                // between them.
                RecyclerView stays = columns.getChildAt(2 * i).findViewById(R.id.recycler_view);
                today = stays.getChildCount() > 0 ? stays : null;
            }
        }
        assertTrue("the daycare day shows in its day's column", today != null && today.getChildAt(0).isShown());
        for (int i = 0; i < 7; i++) {
            View column = columns.getChildAt(2 * i);
            // Each column must be wider than 100, so none is squeezed to nothing.
            assertTrue("column " + i + " has its share of the width", column.getWidth() > 100);
            // A left edge greater than the previous column's shows the columns lie in a row rather
            // than stacked.
            assertTrue("column " + i + " lies right of the one before", i == 0 || column.getLeft() > columns.getChildAt(2 * i - 2).getLeft());
        }
    }

    @Test
    public void summaryListsItsRows() throws Exception {
        BoardingSummaryFragment summary = new BoardingSummaryFragment();
        mActivity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, summary).commitNow();
        RecyclerView rows = summary.getView().findViewById(R.id.recycler_view);
        // Boarding, Daycare, Grooming and Total.
        waitForRows(rows, 4);
        // The test waits for 4 rows and then asserts exactly 4, so the summary shows no extra
        // rows.
        assertEquals(4, rows.getChildCount());
        assertTrue(rows.getChildAt(3).isShown());
    }

    @Test
    public void medicalScheduleAddButtonShowsARow() throws Exception {
        BoardingMedicalScheduleFragment schedule = new BoardingMedicalScheduleFragment();
        schedule.setBooking(new Select().from(DBBooking.class).where("id = 2").executeSingle());
        mActivity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, schedule).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The add button is pressed after the schedule view has settled, and exactly one row is
        // expected from it.
        schedule.getView().findViewById(R.id.add_schedule_fab).performClick();
        RecyclerView rows = schedule.getView().findViewById(R.id.recycler_view);
        waitForRows(rows, 1);
        assertEquals(1, rows.getChildCount());
        assertTrue(rows.getChildAt(0).findViewById(R.id.set_time_button).isShown());
    }

    @Test
    public void feedingRowBoundToAnotherScheduleLeavesThePreviousOne() {
        DBBooking stay = new Select().from(DBBooking.class).where("id = 2").executeSingle();
        // The custom schedule has no time type, while lunch has Lunch and is inactive, so the two
        // differ in both active flag and time types.
        DBBookingSchedule custom = new DBBookingSchedule(DBBookingLog.Type.Feeding, stay);
        custom.setTimeType(DBBookingSchedule.TimeType.None);
        DBBookingSchedule lunch = new DBBookingSchedule(DBBookingLog.Type.Feeding, stay);
        lunch.addTimeType(DBBookingSchedule.TimeType.Lunch);
        lunch.setActive(false);

        // One holder, recycled from the first row to the second, as the list does on a refresh.
        BoardingFeedingScheduleAdapter adapter = new BoardingFeedingScheduleAdapter();
        BoardingFeedingScheduleAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(mActivity.get()), 0);
        holder.bind(new BoardingFeedingScheduleAdapter.ScheduleModel(custom), false, mActivity.get().getSupportFragmentManager(), () -> { });
        holder.bind(new BoardingFeedingScheduleAdapter.ScheduleModel(lunch), true, mActivity.get().getSupportFragmentManager(), () -> { });

        // Neither schedule took the other's values when the holder moved: custom stays active with
        // no time types, and lunch stays inactive with Lunch only.
        assertTrue(custom.isActive());
        assertTrue(custom.getTimeTypes().isEmpty());
        assertFalse(lunch.isActive());
        assertEquals(List.of(DBBookingSchedule.TimeType.Lunch), lunch.getTimeTypes());
    }

    @Test
    public void calendarBoardingViewGetsTheBookingsItLoads() throws Exception {
        // Adds an appointment today from 10:00 to 12:00 for employee 1, on top of the fixtures.
        SyncableEntity.replaceFromArray(DBBooking.class, new JSONArray("[{\"id\":4,\"companyId\":1,\"typeId\":0,\"statusId\":1,\"customerId\":2,\"employeeId\":1,"
                + "\"startDate\":\"" + LocalDate.now() + " 10:00:00\",\"endDate\":\"" + LocalDate.now() + " 12:00:00\",\"isDeleted\":false}]"));
        BookingCalendarFragment calendar = new BookingCalendarFragment();
        mActivity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        BoardingView boardingView = calendar.getView().findViewById(R.id.boarding_view);

        // Drawing asks the loader for the weeks around the shown day.
        boardingView.draw(new Canvas(Bitmap.createBitmap(1280, 400, Bitmap.Config.ARGB_8888)));
        // The view is searched by the booking's event id, not its server id.
        long appointmentId = new Select().from(DBBooking.class).where("id = 4").<DBBooking>executeSingle().getEventId();
        // Uses the same polling as waitForRows: up to 40 rounds, until the view holds the event.
        for (int i = 0; i < 40 && boardingView.findEvent(appointmentId) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertNotNull(boardingView.findEvent(appointmentId));
    }

    /**
     * Adds the boarding module to the shared activity and runs pending looper work, so its
     * view-type buttons can be found through the returned activity.
     */
    private FragmentActivity openBoarding() {
        FragmentActivity activity = mActivity.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BoardingFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A list is filled on a background thread and laid out on the main looper. */
    private static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        // Returns quietly after 40 rounds (2 s of sleep and 4 s of looper time) even if the count
        // isn't reached, leaving the failure to the caller's assert.
        for (int i = 0; i < 40 && list.getChildCount() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
