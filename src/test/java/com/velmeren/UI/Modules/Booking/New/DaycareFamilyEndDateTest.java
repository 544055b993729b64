/*
 * Fills company 1's database with a boarding-enabled location whose daycare allows time selection,
 * one customer with one pet sub-customer, and one daycare service. It then hosts a daycare family
 * booking form inside a navigation fragment. After the pet is picked, the end date item of the
 * form's first booking item must be read-only, both right away and once the pet has reached the
 * item 100 ms later. The activity controller is kept as a field so the teardown can shut down this
 * same activity before it resets the session and disposes the database.
 */
package com.velmeren.UI.Modules.Booking.New;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;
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

/** A family daycare item's end is computed: it stays read-only when its form collects its items again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DaycareFamilyEndDateTest {
    /**
     * Built but not set up here; the test calls setup, and the teardown pauses, stops and destroys
     * this same controller.
     */
    private final ActivityController<FragmentActivity> mActivity = Robolectric.buildActivity(FragmentActivity.class);

    @After
    public void closeDatabase() {
        // Paused, the form's fragments stop observing the app's broadcasts.
        mActivity.pause().stop().destroy();
        UserSession.getInstance().setCurrentCompanyId(0);
        DBCompany.clearCurrentCompanyCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void itemEndDateStaysReadOnly() throws Exception {
        FragmentActivity activity = mActivity.setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        TestNetworking.setUp();
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // Emptying the three tables first removes rows an earlier test may have left in company
        // 1's database, so the form sees exactly the one family and one service stored below.
        for (String table : new String[]{"DBCompany", "DBCustomer", "DBProductService"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // The boarding settings are a JSON string inside the JSON record, hence the doubled
        // escaping.
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":1,\"enableBoarding\":true,"
                + "\"boardingSettings\":\"{\\\"timeSelectionEnabledForDaycare\\\":true}\"}]"));
        // Cleared after the company row is replaced, so the next read of the current company takes
        // the new boarding flags.
        DBCompany.clearCurrentCompanyCache();
        // Customer 3000 names 2 as its parent customer; it is the pet set on the customer picker
        // below.
        SyncableEntity.replaceFromArray(DBCustomer.class, new JSONArray("[{\"id\":2,\"firstName\":\"Priya\",\"lastName\":\"Shah\"},"
                + "{\"id\":3000,\"parentCustomerId\":2,\"firstName\":\"Pepper\",\"lastName\":\"Shah\"}]"));
        SyncableEntity.replaceFromArray(DBProductService.class, new JSONArray("[{\"id\":3001,\"name\":\"Daycare Full Day\",\"serviceTypeId\":4,"
                + "\"price\":35.0,\"serviceTime\":480,\"isService\":true}]"));

        DaycareFamilyFragment family = new DaycareFamilyFragment();
        family.setStartDate(new java.sql.Date(System.currentTimeMillis()));
        NavigationFragment navigation = new NavigationFragment();
        // false pushes the form without animation.
        navigation.pushFragmentAnimated(family, false);
        // commitNow attaches the navigation fragment synchronously; the idle after it runs the
        // work the form posts while starting.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, navigation).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ((CustomerPickerItem) family.getView().findViewById(R.id.customer_picker_item)).setValue(SyncableEntity.findById(DBCustomer.class, 3000));
        shadowOf(Looper.getMainLooper()).idle();
        // The family's first item is shown, with the location's one daycare service and its computed end.
        FamilyBookingItem item = family.mFamilyBookingItems.get(0);
        DateFormItem endDate = item.getView().findViewById(R.id.end_date_item);
        assertEquals(View.VISIBLE, endDate.getVisibility());
        assertTrue(endDate.isReadOnly());

        // The picked pet goes to the item 100 ms later; the new pet hides the deposit switch, and the form collects its items again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The item now holds customer 3000, which proves the delayed handoff has run before the
        // second read-only check.
        assertEquals(Integer.valueOf(3000), item.getCustomer().serverId);
        assertTrue(endDate.isReadOnly());
    }
}
