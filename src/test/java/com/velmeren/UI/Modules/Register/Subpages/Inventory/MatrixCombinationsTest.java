package com.velmeren.UI.Modules.Register.Subpages.Inventory;

import static org.junit.Assert.assertEquals;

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

/** B2 a product with variants: the combinations popup's list names each combination by its attributes, and a tap picks it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MatrixCombinationsTest {
    @After
    public void closeDatabase() {
        DBCompany.clearCurrentCompanyCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void theListNamesTheCombinationAndATapPicksIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        UserSession.getInstance().setCurrentCompanyId(8);
        DBManager.connectToCompanyDB(8);
        for (String table : new String[]{"DBCompany", "DBProductService", "DBProductAttributes", "DBProductAttributesMap"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        DBCompany.clearCurrentCompanyCache();
        DBProductService hoodie = new DBProductService();
        hoodie.serverId = 4410;
        hoodie.name = "Pier Hoodie";
        hoodie.price = 40.0;
        hoodie.save();
        SyncableEntity.replaceFromArray(DBProductAttributes.class, new JSONArray("[{\"id\":4411,\"productId\":4410,\"name\":\"Size\",\"attributeType\":1},"
                + "{\"id\":4412,\"productId\":4410,\"name\":\"Colour\",\"attributeType\":1}]"));
        SyncableEntity.replaceFromArray(DBProductAttributesMap.class, new JSONArray("[{\"id\":4414,\"productId\":4410,\"attributeType\":1,\"sku\":\"440002\",\"price\":42.0,"
                + "\"selectedMatrix\":\"[{\\\"id\\\":4411,\\\"name\\\":\\\"L\\\"},{\\\"id\\\":4412,\\\"name\\\":\\\"Sand\\\"}]\"}]"));

        // The popup hands its list the product, then shows it.
        MatrixCombinationsFragment list = new MatrixCombinationsFragment();
        list.setProductService(hoodie);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        ListView rows = list.getView().findViewById(R.id.listView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 1000);

        View row = rows.getChildAt(0);
        assertEquals("Size: L, Colour: Sand", ((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
        rows.performItemClick(row, 0, rows.getItemIdAtPosition(0));
        assertEquals("440002", list.getSelectedCombinations().get(0).getSku());
    }
}
