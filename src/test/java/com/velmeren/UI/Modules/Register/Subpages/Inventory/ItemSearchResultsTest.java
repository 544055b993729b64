/*
 * Runs under a 1280 × 800 dp landscape configuration. The test seeds a meal product, a lunch menu
 * available on the register, and a menu entry pricing that product at 8.50. The results page is
 * handed the rows a SKU search returns, attached to a FragmentActivity, and checked for a single
 * row. Clicking that row must pass its product to the listener. The After method disposes the
 * database so the next test reconnects from scratch.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** At a restaurant register: a menu item found by its SKU in the search is listed and, tapped, handed on to be added (the row lacked its sale label and threw). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class ItemSearchResultsTest {
    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void aMenuItemFoundBySkuIsListedAndPicked() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // Emptying these three tables leaves the seeded combo as the only product the search below
        // can find.
        for (String table : new String[]{"DBProductService", "DBMenu", "DBMenuProduct"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        DBProductService combo = new DBProductService();
        combo.serverId = 4204;
        combo.name = "Fish Combo";
        combo.sku = "420004";
        combo.isMeal = true;
        combo.save();
        DBMenu lunch = new DBMenu();
        lunch.serverId = 1;
        lunch.menuName = "Lunch";
        lunch.availableOnPOS = true;
        lunch.availableByDaysOfWeek = 0;
        lunch.save();
        DBMenuProduct menuProduct = new DBMenuProduct();
        menuProduct.serverId = 4203;
        menuProduct.menuId = 1;
        // The menu entry links menu 1 to product 4204 by their server ids; its own server id is
        // 4203.
        menuProduct.productId = 4204;
        menuProduct.price = 8.50;
        menuProduct.save();

        // What the search does with a typed SKU (ScannerSearchView).
        ItemSearchResultsFragment results = new ItemSearchResultsFragment();
        // The name must contain the typed text or the SKU must start with it. Here only the SKU
        // prefix matches, since "Fish Combo" does not contain "420004".
        results.setSearchResultItems(DBMenuProduct.searchMenuProductItems("(name LIKE ? OR sku LIKE ?)", new String[]{"%420004%", "420004%"}));
        final DBProductService[] picked = new DBProductService[1];
        // A one-element array lets the lambda record the product handed on.
        results.setListener(product -> picked[0] = product);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, results).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = results.getView().findViewById(R.id.listView);
        assertEquals(1, list.getCount());
        // getView(0, null, list) builds the row view the click needs, and performItemClick then
        // calls the list's item click listener for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Fish Combo", picked[0].name);
    }
}
