/*
 * Opens the boarding module in an activity sized 1280 by 800 dp, switches it to its table view and
 * checks what is drawn. openTableView seeds company database 1 with one kennel, one customer, one
 * service and one stay that runs from today at 09:00 until tomorrow at 11:00 in that kennel, then
 * waits until the table has rows. One test looks for the kennel's name in the single row. The
 * other clicks the day cell that reads Reservations: 1, finds the stay in the cell's popup, and
 * opens the booking-type picker from that popup's book button. Teardown resets the controller, the
 * session, the caches and the database, as in the stay booking test.
 */
package com.velmeren.UI.Modules.Booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingFragment;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Webservice.TestNetworking;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;

/** The boarding module's table view lists a row for each kennel; a day cell's popup lists its stay and the booking types. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h800dp")
public class BoardingTableRowTest {
    /**
     * A new controller per test instance, which the teardown later drives to destroy.
     */
    private final ActivityController<FragmentActivity> mActivity = Robolectric.buildActivity(FragmentActivity.class);

    @After
    public void closeDatabase() {
        // The activity is destroyed before the session and caches are reset and the database is
        // disposed.
        mActivity.pause().stop().destroy();
        UserSession.getInstance().setCurrentCompanyId(0);
        DBCompany.clearCurrentCompanyCache();
        DBEmployee.clearCurrentUserCache();
        DBEmployee.clearPermissionsCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void tableViewListsTheKennelsRow() throws Exception {
        RecyclerView table = openTableView();

        // One seeded kennel gives exactly one child row.
        assertEquals(1, table.getChildCount());
        ArrayList<View> names = new ArrayList<>();
        // Text matching ignores case and matches substrings, so any view whose text contains
        // Kennel A counts.
        table.getChildAt(0).findViewsWithText(names, "Kennel A", View.FIND_VIEWS_WITH_TEXT);
        // A width above zero shows the name was laid out with room, not just marked visible.
        assertTrue("the row names its kennel", names.size() == 1 && names.get(0).isShown() && names.get(0).getWidth() > 0);
    }

    @Test
    public void dayCellPopupListsItsStayAndTheBookingTypes() throws Exception {
        ArrayList<View> cells = new ArrayList<>();
        // If no cell matches, cells.get(0) throws and the test fails there.
        openTableView().findViewsWithText(cells, "Reservations: 1", View.FIND_VIEWS_WITH_TEXT);
        ((View) cells.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The popup is found by its fragment tag, and its dialog window's decor view holds the
        // popup's content.
        View popup = ((DialogFragment) mActivity.get().getSupportFragmentManager().findFragmentByTag("BoardingCellDetailsPopup")).getDialog().getWindow().getDecorView();
        RecyclerView stays = popup.findViewById(R.id.recycler_view);
        // The stays list fills after the click, so it gets the same polling wait as the table.
        waitForRows(stays);
        ArrayList<View> names = new ArrayList<>();
        // Priya is the seeded customer's first name, and exactly one view must show it.
        stays.findViewsWithText(names, "Priya", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the cell's stay is listed", names.size() == 1 && names.get(0).isShown());

        popup.findViewById(R.id.book_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The book button opens a PopupWindow rather than a dialog, so the list is taken from the
        // application shadow's latest popup window.
        RecyclerView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        ArrayList<View> boarding = new ArrayList<>();
        types.findViewsWithText(boarding, "Book boarding", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the picker lists Book boarding", !boarding.isEmpty() && boarding.get(0).isShown());
    }

    /** The boarding module's table view, with Kennel A and today's stay in it (Priya Shah, Overnight Boarding). */
    private RecyclerView openTableView() throws Exception {
        // Each call sets up the controller's activity, so a test may call this only once.
        FragmentActivity activity = mActivity.setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        TestNetworking.setUp();
        UserSession.getInstance().setCurrentCompanyId(1);
        UserSession.getInstance().setCurrentUserId(1);
        DBManager.connectToCompanyDB(1);
        // Emptying these tables first leaves the seeded kennel and stay as the only rows.
        for (String table : new String[]{"DBCompany", "DBEmployee", "DBBookingResources", "DBBooking", "DBCustomer", "DBProductService"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // Each cache is cleared after its row is replaced, so the module reads the seeded company
        // and user.
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":1,\"name\":\"Harbor Street Market\",\"enableBoarding\":true}]"));
        DBCompany.clearCurrentCompanyCache();
        SyncableEntity.replaceFromArray(DBEmployee.class, new JSONArray("[{\"id\":1,\"fullName\":\"Alex Morgan\",\"hasAccessToStore\":true}]"));
        DBEmployee.clearCurrentUserCache();
        SyncableEntity.replaceFromArray(DBBookingResources.class, new JSONArray("[{\"id\":3000,\"companyId\":1,\"type\":2,\"name\":\"Kennel A\",\"capacity\":2,\"isDeleted\":false}]"));
        SyncableEntity.replaceFromArray(DBCustomer.class, new JSONArray("[{\"id\":2,\"firstName\":\"Priya\",\"lastName\":\"Shah\"}]"));
        SyncableEntity.replaceFromArray(DBProductService.class, new JSONArray("[{\"id\":9,\"name\":\"Overnight Boarding\",\"serviceTypeId\":2,\"price\":45.0,\"isService\":true}]"));
        // LocalDate.now() prints as yyyy-MM-dd, which gives strings such as a date followed by
        // 09:00:00, so the stay always covers the day the test runs.
        SyncableEntity.replaceFromArray(DBBooking.class, new JSONArray("[{\"id\":2,\"companyId\":1,\"typeId\":2,\"statusId\":13,\"customerId\":2,\"productServiceId\":9,\"bookingResourceId\":3000,"
                + "\"startDate\":\"" + LocalDate.now() + " 09:00:00\",\"endDate\":\"" + LocalDate.now().plusDays(1) + " 11:00:00\",\"isDeleted\":false}]"));

        BoardingFragment boarding = new BoardingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, boarding).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The table view is reached by clicking its switch, not by starting in it.
        activity.findViewById(R.id.table_type_view).performClick();
        RecyclerView table = activity.findViewById(R.id.table_recycler_view);
        waitForRows(table);
        return table;
    }

    /** A list is filled on a background thread and laid out on the main looper. */
    private static void waitForRows(RecyclerView list) throws InterruptedException {
        // Polls up to 100 times and stops once any child appears; if none appears it returns
        // quietly and the caller's assertions fail.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            // The real sleep gives the background thread time to run, and idleFor moves the paused
            // main looper's clock 100 ms ahead so due layout work runs.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
