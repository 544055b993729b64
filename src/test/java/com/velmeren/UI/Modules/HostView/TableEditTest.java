/*
 * Tests of editing floor plan tables against company 5's database. The first test drives the
 * layout page: edit mode through the config button, a long press on the room's first table, the
 * edit dialog found by its tag, its form reached by reflection, a new name, then Done; it then
 * checks the stored row. The second test saves a locally made section and table, gives the section
 * a server key, and reads the table's stored sectionId with raw SQL. Rows come in through
 * SyncableEntity.replaceFromArray after the three restaurant tables are emptied.
 */
package com.velmeren.UI.Modules.HostView;

import static org.junit.Assert.assertEquals;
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
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.DB.Models.Restaurant.DBRestaurantRoom;
import com.velmeren.DB.Models.Restaurant.DBRestaurantSection;
import com.velmeren.R;
import com.velmeren.UI.Modules.HostView.EditTable.EditRestaurantObjectDialog;
import com.velmeren.UI.Modules.HostView.EditTable.EditRestaurantObjectFragment;
import com.velmeren.UI.Modules.HostView.Subpages.TableLayoutFragment;
import com.velmeren.UI.Modules.HostView.Views.RoomView;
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

/** In the floor plan's edit mode a long press on a table opens its editor; Done saves the new name as a change to upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TableEditTest {
    @After
    public void closeDatabase() {
        // Disposes the company database that each test connects to.
        ActiveAndroid.dispose();
    }

    @Test
    public void renamedTableIsSavedForUpload() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        // The session's company is set to 5 before its database is connected.
        UserSession.getInstance().setCurrentCompanyId(5);
        DBManager.connectToCompanyDB(5);
        // Rows left in company 5's database by other tests are removed.
        for (String table : new String[]{"DBRestaurantRoom", "DBRestaurantSection", "DBRestaurantObject"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        SyncableEntity.replaceFromArray(DBRestaurantRoom.class, new JSONArray("[{\"id\":1,\"name\":\"Dining room\"}]"));
        SyncableEntity.replaceFromArray(DBRestaurantSection.class, new JSONArray("[{\"id\":1,\"roomId\":1}]"));
        // One room, one section in it, and table T1 in that section, so the room shows a single
        // object view.
        SyncableEntity.replaceFromArray(DBRestaurantObject.class, new JSONArray("[{\"id\":1,\"name\":\"T1\",\"capacity\":4,\"tableType\":0,\"sectionId\":1,\"width\":0.1,\"height\":0.1}]"));

        TableLayoutFragment page = new TableLayoutFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The config button puts the floor plan in edit mode, where a long press opens the editor.
        page.getView().findViewById(R.id.config_button).performClick();
        RoomView room = page.getView().findViewById(R.id.room_view);
        // Long press on the view of the first and only table.
        page.onObjectLongClicked(room.getObjectViews().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling and running the pending child transactions make the dialog findable by its tag.
        page.getChildFragmentManager().executePendingTransactions();

        EditRestaurantObjectDialog editor = (EditRestaurantObjectDialog) page.getChildFragmentManager().findFragmentByTag("editRestaurantObjectDialog");
        // The form is read from the dialog's private mEditFragment field.
        java.lang.reflect.Field field = EditRestaurantObjectDialog.class.getDeclaredField("mEditFragment");
        field.setAccessible(true);
        EditRestaurantObjectFragment form = (EditRestaurantObjectFragment) field.get(editor);
        ((TextInputFormItem) form.getView().findViewById(R.id.name_form_item)).setValue("T1 Window");
        // Done is pressed on the form.
        form.getNavigationItem().getRightButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DBRestaurantObject table = new Select().from(DBRestaurantObject.class).where("id = 1").executeSingle();
        assertEquals("T1 Window", table.name);
        // isUpdated marks the table as a change to upload.
        assertTrue(table.isUpdated);
    }

    @Test
    public void tablesOfANewSectionKeepItsServerId() throws Exception {
        ActivityManagerBase.setup(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        UserSession.getInstance().setCurrentCompanyId(5);
        DBManager.connectToCompanyDB(5);
        DBRestaurantSection section = new DBRestaurantSection();
        // Section and table get their local identifiers before saving; the section has no server
        // id yet.
        section.generateIdentifiers();
        section.saveWithoutRelations();
        DBRestaurantObject table = new DBRestaurantObject();
        table.generateIdentifiers();
        // setSection links the table to the section while the section still has no server key.
        table.setSection(section);
        table.saveWithoutRelations();

        // The section gets server key 7 only after the table was saved.
        section.assignPrimaryKey(7);

        // The table is found by its mobileId, and its sectionId is read from the stored row with
        // raw SQL, so the check sees the database and not the in-memory object.
        try (android.database.Cursor row = Cache.openDatabase().rawQuery("SELECT sectionId FROM DBRestaurantObject WHERE mobileId = ?", new String[]{String.valueOf(table.mobileId)})) {
            assertTrue(row.moveToFirst());
            // The saved table's sectionId is now 7.
            assertEquals(7, row.getInt(0));
        }
    }
}
