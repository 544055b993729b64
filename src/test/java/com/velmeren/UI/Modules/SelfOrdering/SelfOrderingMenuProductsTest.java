/*
 * Seeds three products from JSON into an ActiveAndroid database of products and categories: two
 * under category path /1/, only one of them enabled for online ordering, and one enabled product
 * under /2/. names runs DBProductService.getSearchProductsCursor with a where clause and "name",
 * then joins the names with commas. The test compares the results with SELF_ORDERING_ACTIVE off
 * and on.
 */
package com.velmeren.UI.Modules.SelfOrdering;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The kiosk's product grid lists, in the chosen category, only the products enabled for online ordering. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelfOrderingMenuProductsTest {
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("so-products-test.db")
                .addModelClasses(DBProductService.class, DBCategory.class).create(), false);
        // Cafe Latte has no enableOnlineOrder key, unlike the other two products.
        SyncableEntity.replaceFromArray(DBProductService.class, new JSONArray("[{\"id\":1,\"name\":\"Drip Coffee\",\"categoryPath\":\"/1/\","
                + "\"enableOnlineOrder\":true},{\"id\":2,\"name\":\"Cafe Latte\",\"categoryPath\":\"/1/\"},"
                + "{\"id\":3,\"name\":\"Muffin\",\"categoryPath\":\"/2/\",\"enableOnlineOrder\":true}]"));
    }

    @After
    public void closeDatabase() {
        // Sets the flag back to off so it does not carry into later tests.
        Settings.putBool("SELF_ORDERING_ACTIVE", false);
        ActiveAndroid.dispose();
    }

    private static String names(String where) {
        StringBuilder names = new StringBuilder();
        // The expected strings show the rows come back in name order.
        try (Cursor cursor = DBProductService.getSearchProductsCursor(where, "name")) {
            while (cursor.moveToNext()) {
                names.append(names.length() == 0 ? "" : ",").append(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        return names.toString();
    }

    @Test
    public void kioskListsOnlineProductsOfTheCategory() {
        // Matches any product whose category path contains /1/.
        String coffee = "categoryPath LIKE '%/1/%'";
        Settings.putBool("SELF_ORDERING_ACTIVE", false);
        // With the kiosk flag off, both coffee products are listed.
        assertEquals("Cafe Latte,Drip Coffee", names(coffee));

        Settings.putBool("SELF_ORDERING_ACTIVE", true);
        assertEquals("Drip Coffee", names(coffee));
        // With no where clause there is no category filter, so the enabled products of both
        // categories appear.
        assertEquals("Drip Coffee,Muffin", names(null));
    }
}
