/*
 * Checks the special order item dialog's product search. It seeds a stock product and a service
 * whose names both contain "Muffin". It runs SpecialOrderProductListFragment's data query through
 * an anonymous subclass that supplies the search text, then reads the name column from the cursor.
 * A name match and a partial SKU match both return only the stock product, and empty text returns
 * nothing.
 */
package com.velmeren.UI.Modules.SpecialOrders;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The item dialog's product search lists plain stock products by name or SKU, and no services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpecialOrderProductSearchTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("special-order-search-test.db")
                .addModelClasses(DBProductService.class).create(), false);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    /**
     * Saves one product row with the given server id, name, SKU and service flag; nothing else
     * about the product is set.
     */
    private static void product(int id, String name, String sku, boolean isService) {
        DBProductService product = new DBProductService();
        product.serverId = id;
        product.name = name;
        product.sku = sku;
        product.isService = isService;
        product.save();
    }

    /**
     * The anonymous subclass feeds getSearchText without any view, and getDataCursor is called
     * with null. A null cursor counts as no results, and the cursor is closed once its names are
     * copied.
     */
    private static String[] search(String text) {
        Cursor cursor = new SpecialOrderProductListFragment() {
            @Override
            protected String getSearchText() {
                return text;
            }
        }.getDataCursor(null);
        if (cursor == null) return new String[0];
        String[] names = new String[cursor.getCount()];
        // A new cursor sits before its first row, so moveToNext moves to each row in turn and i
        // follows the array index.
        for (int i = 0; cursor.moveToNext(); i++) names[i] = cursor.getString(cursor.getColumnIndex("name"));
        cursor.close();
        return names;
    }

    @Test
    public void searchFindsStockProductsByNameOrSkuAndNoServices() {
        product(3, "Blueberry Muffin", "200001", false);
        // The service also has "Muffin" in its name, so only excluding services keeps it out of
        // the first result.
        product(6, "Muffin Baking Class", "900001", true);

        assertEquals("Blueberry Muffin", String.join(",", search("Muffin")));
        // "20000" is only part of the SKU "200001", so the search matches part of the SKU and not
        // only the whole value.
        assertEquals("Blueberry Muffin", String.join(",", search("20000")));
        // Empty text gives no names, whether the fragment returns a null cursor or a cursor with
        // no rows.
        assertEquals(0, search("").length);
    }
}
