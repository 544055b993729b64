/*
 * Tests of dragging a table on the floor plan. Before each test the layout page is shown in edit
 * mode on company 5's database, seeded with one room, one section and one table at 0.1, 0.1 sized
 * 0.2 by 0.25; the page and room view are kept in mPage and mRoom. touch plays a down, move and up
 * sequence on the table's view, and savedTable reads the row back so each check sees what was
 * stored. A tap selects the table, and a later drag moves it by the dragged distance as a fraction
 * of the room's size.
 */
package com.velmeren.UI.Modules.HostView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
import com.velmeren.UI.Modules.HostView.Subpages.TableLayoutFragment;
import com.velmeren.UI.Modules.HostView.Views.RoomView;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In the floor plan's edit mode the selected table follows a drag; its new place is saved as a change to upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TableMoveTest {
    /**
     * The page and room view are built anew in setup for each test.
     */
    private TableLayoutFragment mPage;
    private RoomView mRoom;

    @Before
    public void showFloorPlanInEditMode() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        UserSession.getInstance().setCurrentCompanyId(5);
        DBManager.connectToCompanyDB(5);
        // Rows left in company 5's database by other tests are removed.
        for (String table : new String[]{"DBRestaurantRoom", "DBRestaurantSection", "DBRestaurantObject"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        SyncableEntity.replaceFromArray(DBRestaurantRoom.class, new JSONArray("[{\"id\":1,\"name\":\"Dining room\"}]"));
        SyncableEntity.replaceFromArray(DBRestaurantSection.class, new JSONArray("[{\"id\":1,\"roomId\":1}]"));
        // T1's top-left corner is at 0.1, 0.1, and its size is 0.2 by 0.25 of the room.
        SyncableEntity.replaceFromArray(DBRestaurantObject.class, new JSONArray("[{\"id\":1,\"name\":\"T1\",\"capacity\":4,\"tableType\":0,\"sectionId\":1,"
                + "\"coordinateX\":0.1,\"coordinateY\":0.1,\"width\":0.2,\"height\":0.25}]"));

        mPage = new TableLayoutFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mPage).commitNow();
        // Idling lets the page finish its pending work before edit mode is switched on and the
        // room's size is used.
        shadowOf(Looper.getMainLooper()).idle();
        mPage.getView().findViewById(R.id.config_button).performClick();
        mRoom = mPage.getView().findViewById(R.id.room_view);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void draggedTableIsSavedAtItsNewPlaceForUpload() throws Exception {
        View table = mRoom.getObjectViews().get(0);
        // A tap with no movement selects the table.
        touch(table, 0, 0);
        // A drag by a quarter of the room's width and a fifth of its height: x becomes 0.1 + 0.25
        // = 0.35 and y becomes 0.1 + 0.2 = 0.3.
        touch(table, mRoom.getWidth() / 4f, mRoom.getHeight() / 5f);

        DBRestaurantObject saved = savedTable();
        assertEquals(0.35f, saved.coordinateX, 0.001f);
        assertEquals(0.3f, saved.coordinateY, 0.001f);
        assertTrue(saved.isUpdated);
    }

    /** Rules of the move: the table stays inside the room, and only the selected table moves. */
    @Test
    public void draggedTableStopsAtTheRoomsEdges() throws Exception {
        View table = mRoom.getObjectViews().get(0);
        touch(table, 0, 0);
        // Dragged far past the bottom-right corner, the table stops where its far edges meet the
        // room's: x = 1 − 0.2 = 0.8 and y = 1 − 0.25 = 0.75.
        touch(table, mRoom.getWidth() * 2f, mRoom.getHeight() * 2f);
        assertEquals(0.8f, savedTable().coordinateX, 0.001f);
        assertEquals(0.75f, savedTable().coordinateY, 0.001f);

        // Dragged far past the top-left corner, the table stops at 0, 0.
        touch(table, -mRoom.getWidth() * 2f, -mRoom.getHeight() * 2f);
        assertEquals(0f, savedTable().coordinateX, 0.001f);
        assertEquals(0f, savedTable().coordinateY, 0.001f);
    }

    @Test
    public void tableNotSelectedStaysPut() throws Exception {
        // The drag comes with no tap first, so the table is not selected.
        touch(mRoom.getObjectViews().get(0), mRoom.getWidth() / 4f, mRoom.getHeight() / 5f);

        DBRestaurantObject saved = savedTable();
        assertEquals(0.1f, saved.coordinateX, 0.001f);
        assertEquals(0.1f, saved.coordinateY, 0.001f);
        // Nothing moved, so nothing is marked for upload.
        assertFalse(saved.isUpdated);
    }

    /** A finger down on the view, moved by dx,dy in steps (none: a tap), lifted. */
    private static void touch(View view, float dx, float dy) {
        // Every event shares down as its start time; the moves follow at 20 ms steps, and the lift
        // comes at 100 ms.
        long down = SystemClock.uptimeMillis();
        // The finger goes down at 5, 5 in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Four moves are sent, each a quarter further along the path; with dx and dy both 0 none
        // are sent, which makes the gesture a tap. For example, dx 100 gives x 30, 55, 80 and 105.
        for (int i = 1; i <= 4 && (dx != 0 || dy != 0); i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, 5 + dx * i / 4, 5 + dy * i / 4, 0));
        }
        // The lift comes at the full offset.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 5 + dx, 5 + dy, 0));
        // Idling runs whatever the gesture posted, such as the save, before the caller reads the
        // row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DBRestaurantObject savedTable() {
        // Reads table 1 afresh from the database on each call.
        return new Select().from(DBRestaurantObject.class).where("id = 1").executeSingle();
    }
}
