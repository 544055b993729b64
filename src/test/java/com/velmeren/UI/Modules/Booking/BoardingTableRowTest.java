package com.velmeren.UI.Modules.Booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** F4: the boarding module's table view lists a row for each kennel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h800dp")
public class BoardingTableRowTest {
    private final ActivityController<FragmentActivity> mActivity = Robolectric.buildActivity(FragmentActivity.class);

    @After
    public void closeDatabase() {
        mActivity.pause().stop().destroy();
        UserSession.getInstance().setCurrentCompanyId(0);
        DBCompany.clearCurrentCompanyCache();
        DBEmployee.clearCurrentUserCache();
        DBEmployee.clearPermissionsCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void tableViewListsTheKennelsRow() throws Exception {
        FragmentActivity activity = mActivity.setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        TestNetworking.setUp();
        UserSession.getInstance().setCurrentCompanyId(1);
        UserSession.getInstance().setCurrentUserId(1);
        DBManager.connectToCompanyDB(1);
        for (String table : new String[]{"DBCompany", "DBEmployee", "DBBookingResources", "DBBooking"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":1,\"name\":\"Harbor Street Market\",\"enableBoarding\":true}]"));
        DBCompany.clearCurrentCompanyCache();
        SyncableEntity.replaceFromArray(DBEmployee.class, new JSONArray("[{\"id\":1,\"fullName\":\"Alex Morgan\",\"hasAccessToStore\":true}]"));
        DBEmployee.clearCurrentUserCache();
        SyncableEntity.replaceFromArray(DBBookingResources.class, new JSONArray("[{\"id\":3000,\"companyId\":1,\"type\":2,\"name\":\"Kennel A\",\"capacity\":2,\"isDeleted\":false}]"));

        BoardingFragment boarding = new BoardingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, boarding).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.table_type_view).performClick();
        RecyclerView table = activity.findViewById(R.id.table_recycler_view);
        // The table is filled on a background thread and laid out on the main looper.
        for (int i = 0; i < 100 && table.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(1, table.getChildCount());
        ArrayList<View> names = new ArrayList<>();
        table.getChildAt(0).findViewsWithText(names, "Kennel A", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the row names its kennel", names.size() == 1 && names.get(0).isShown() && names.get(0).getWidth() > 0);
    }
}
