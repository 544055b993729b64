/*
 * Opens the boarding log form for an item on a stay loaded into company database 1, and checks the
 * database after each of two saves. The first save, with the name empty, must return false and
 * write no log. The second, after a name is typed, must return true and store one log tied to the
 * stay.
 */
package com.velmeren.UI.Modules.Booking.Boarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingLog;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.Log.AddBoardingLogFragment;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A boarding stay's item log needs the item's name; saved, it belongs to the stay and waits for the upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BoardingLogSaveTest {
    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void itemLogNeedsANameAndIsSavedForTheStay() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // Both tables are emptied so that the single-row selects below find only this test's rows.
        for (String table : new String[]{"DBBooking", "DBBookingLog"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        SyncableEntity.replaceFromArray(DBBooking.class, new JSONArray("[{\"id\":2,\"typeId\":2,\"statusId\":13,\"customerId\":2}]"));
        // The stay is read back from the database, so the form gets the stored row.
        DBBooking stay = new Select().from(DBBooking.class).where("id = 2").executeSingle();

        AddBoardingLogFragment form = new AddBoardingLogFragment();
        form.setBooking(stay);
        form.setType(DBBookingLog.Type.Item);
        // The form is attached before saving because onSave works on its views, including the name
        // field filled in below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();

        assertFalse(form.onSave());
        assertNull(new Select().from(DBBookingLog.class).executeSingle());

        // Typed as a user does: the field in focus keeps its text when the save takes the focus from it.
        EditText name = ((TextInputFormItem) form.getView().findViewById(R.id.unit_name_item)).getEditText();
        assertTrue(name.requestFocus());
        name.setText("Blue blanket");
        assertTrue(form.onSave());
        DBBookingLog log = new Select().from(DBBookingLog.class).executeSingle();
        assertEquals("Blue blanket", log.getUnitName());
        // 2 is the stay's server id, so the log belongs to that stay.
        assertEquals(Integer.valueOf(2), log.bookingId);
        assertEquals(DBBookingLog.Type.Item.getId(), log.typeId);
        assertTrue(log.isInserted);
    }
}
