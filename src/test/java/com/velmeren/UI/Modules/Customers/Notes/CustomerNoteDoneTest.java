/*
 * Test of adding a customer note. A customer detail screen inside a NavigationFragment opens the
 * note editor, and the editor's Done must refuse an empty note and then save the typed one. The
 * test runs against company 1's database, which is connected after the session's company and user
 * are set. Its four tables are emptied and then seeded through SyncableEntity.replaceFromArray.
 * The editor is reached as the navigation stack's top fragment and driven through its right
 * navigation button.
 */
package com.velmeren.UI.Modules.Customers.Notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBCustomerNoteType;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.Detail.CustomerDetailFragment;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A customer's new note is saved by the profile's Done with the text typed last; an empty note is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomerNoteDoneTest {
    @After
    public void closeDatabase() {
        // Disposes the company database that the test connected to, so a later test can connect
        // again.
        ActiveAndroid.dispose();
    }

    @Test
    public void doneStoresTheTypedNoteAndRefusesAnEmptyOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        // Company 1 and user 1 are set before connecting, and user 1 matches the employee seeded
        // below.
        UserSession.getInstance().setCurrentCompanyId(1);
        UserSession.getInstance().setCurrentUserId(1);
        DBManager.connectToCompanyDB(1);
        // Company 1's database can keep rows from other tests, so the four tables used here are
        // emptied.
        for (String table : new String[]{"DBCustomer", "DBCustomerNote", "DBCustomerNoteType", "DBEmployee"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        SyncableEntity.replaceFromArray(DBEmployee.class, new JSONArray("[{\"id\":1,\"fullName\":\"Alex Morgan\",\"isDeleted\":false}]"));
        SyncableEntity.replaceFromArray(DBCustomerNoteType.class, new JSONArray("[{\"id\":1,\"name\":\"General\",\"noteTypeRoleId\":1}]"));
        SyncableEntity.replaceFromArray(DBCustomer.class, new JSONArray("[{\"id\":2,\"firstName\":\"Priya\",\"lastName\":\"Shah\"}]"));
        CustomerDetailFragment detail = new CustomerDetailFragment();
        NavigationFragment navigation = new NavigationFragment();
        // The detail screen is pushed before the navigation fragment is added, so it is already on
        // the stack when the views are created.
        navigation.pushFragmentAnimated(detail, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, navigation).commitNow();
        // Idling runs the pending fragment work so the detail screen has its view before
        // setCustomer.
        shadowOf(Looper.getMainLooper()).idle();
        detail.setCustomer(SyncableEntity.findById(DBCustomer.class, 2));
        // Add Note pushes the editor; once the looper is idled, the editor is the navigation's top
        // fragment.
        detail.onAddNotePressed();
        shadowOf(Looper.getMainLooper()).idle();
        CustomerNoteEditFragment editor = (CustomerNoteEditFragment) navigation.getTopFragment();

        EditText note = ((TextInputFormItem) editor.getView().findViewById(R.id.notes_form_item)).getEditText();
        // Done is pressed while the note is still empty.
        editor.getNavigationItem().getRightButton().performClick();
        // No note is saved, the editor stays on top, and the note's text turns red.
        assertFalse(new Select().from(DBCustomerNote.class).exists());
        assertSame(editor, navigation.getTopFragment());
        assertEquals("the note item shows its failed state", Color.RED, note.getCurrentTextColor());

        // The field is focused before typing, as when a user types, and then Done is pressed
        // again.
        note.requestFocus();
        note.setText("Gate code 1234.");
        editor.getNavigationItem().getRightButton().performClick();
        // executeSingle returns the one saved note, which belongs to customer 2.
        DBCustomerNote saved = new Select().from(DBCustomerNote.class).executeSingle();
        assertEquals("Gate code 1234.", saved.note);
        assertEquals(Integer.valueOf(2), saved.customerId);
    }
}
