/*
 * Seeds a hoodie with two attributes, Size and Colour, and two combinations with SKUs 440001 and
 * 440002. Each combination's selectedMatrix JSON names one value per attribute id. The test shows
 * the combinations popup through PopupFragment and reaches its list page through the popup's
 * navigation child. It checks the first row's title, taps that row, presses Done, and records the
 * SKUs the listener receives. The After method clears the cached company and disposes the
 * database.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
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

import java.util.ArrayList;
import java.util.List;

/** A product with variants: the combinations popup's list names each combination by its attributes, and the first one tapped is handed on by Done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MatrixCombinationsTest {
    @After
    public void closeDatabase() {
        DBCompany.clearCurrentCompanyCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void thePopupListsTheCombinationsAndDoneHandsOnTheFirstPicked() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        UserSession.getInstance().setCurrentCompanyId(8);
        DBManager.connectToCompanyDB(8);
        for (String table : new String[]{"DBCompany", "DBProductService", "DBProductAttributes", "DBProductAttributesMap"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // The company cache is cleared after its table is emptied so no company cached by an
        // earlier test is used.
        DBCompany.clearCurrentCompanyCache();
        DBProductService hoodie = new DBProductService();
        hoodie.serverId = 4410;
        hoodie.name = "Pier Hoodie";
        hoodie.price = 40.0;
        hoodie.save();
        // Both attributes belong to product 4410, the hoodie saved above; their ids 4411 and 4412
        // are what the combinations refer to.
        SyncableEntity.replaceFromArray(DBProductAttributes.class, new JSONArray("[{\"id\":4411,\"productId\":4410,\"name\":\"Size\",\"attributeType\":1},"
                + "{\"id\":4412,\"productId\":4410,\"name\":\"Colour\",\"attributeType\":1}]"));
        // selectedMatrix is a JSON string inside the JSON array, hence the doubled escaping. Each
        // of its entries pairs an attribute id with that combination's value, for example 4411
        // with M and 4412 with Navy.
        SyncableEntity.replaceFromArray(DBProductAttributesMap.class, new JSONArray("[{\"id\":4413,\"productId\":4410,\"attributeType\":1,\"sku\":\"440001\",\"price\":40.0,"
                + "\"selectedMatrix\":\"[{\\\"id\\\":4411,\\\"name\\\":\\\"M\\\"},{\\\"id\\\":4412,\\\"name\\\":\\\"Navy\\\"}]\"},"
                + "{\"id\":4414,\"productId\":4410,\"attributeType\":1,\"sku\":\"440002\",\"price\":42.0,"
                + "\"selectedMatrix\":\"[{\\\"id\\\":4411,\\\"name\\\":\\\"L\\\"},{\\\"id\\\":4412,\\\"name\\\":\\\"Sand\\\"}]\"}]"));

        // Shown as the register shows it, in a popup whose list wraps its content.
        final List<String> handedOn = new ArrayList<>();
        MatrixCombinationsPopupFragment popup = new MatrixCombinationsPopupFragment();
        popup.setProductService(hoodie);
        // Only the SKUs of the items handed on are kept; the employee and customer arguments are
        // ignored.
        popup.setListener((items, employee, customer) -> {
            for (DBProductService.SearchItem item : items) handedOn.add(item.getSku());
        });
        PopupFragment.show(activity.getSupportFragmentManager(), popup);
        // Idling lets the popup and its child fragments be created before they are looked up
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        NavigationFragment navigation = (NavigationFragment) popup.getChildFragmentManager().getFragments().get(0);
        // The popup's first child is the navigation fragment, and the first fragment it holds is
        // the combinations list page.
        MatrixCombinationsFragment list = (MatrixCombinationsFragment) navigation.getFragments().get(0);
        ListView rows = list.getView().findViewById(R.id.listView);

        View row = rows.getChildAt(0);
        // Each attribute name is joined to its value with ": " and the pairs with ", ", in the
        // order the attributes were seeded.
        assertEquals("Size: M, Colour: Navy", ((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
        rows.performItemClick(row, 0, rows.getItemIdAtPosition(0));
        // Idling lets the row selection take effect before Done reads it.
        shadowOf(Looper.getMainLooper()).idle();
        list.getNavigationItem().getRightButton().performClick();
        // Only the tapped combination is handed on, so the list holds a single SKU.
        assertEquals("[440001]", handedOn.toString());
    }
}
