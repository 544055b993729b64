/*
 * Hosts the customer display's related products fragment with an empty order, then gives it an
 * order carrying two related products. It checks the product name on screen: the first product at
 * once, the second after five seconds of main looper time. Teardown resets the company id and
 * disposes the database.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages.Register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/** The customer display's slideshow of the order's related products. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DisplaySlideshowTest {
    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    @Test
    public void relatedProductsOfANewOrderTakeTurnsOnScreen() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // Both tables are emptied so no stored company or customer display row is left from other
        // tests; the five-second step below counts on the default interval.
        for (String table : new String[]{"DBCompany", "DBCustomerDisplay"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // The display shows the logo (an empty order) when the sale's related products arrive.
        DisplayRelatedProductsFragment display = new DisplayRelatedProductsFragment();
        // The empty order is set before the fragment is committed, so its view is first built in
        // that state.
        display.setOrderInfo(new OrderInfo(new JSONObject()));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, display).commitNow();
        // The related products arrive as a JSON array inside a string under
        // RELATED_PRODUCTS_INFO_KEY, here products 7 and 8.
        display.setOrderInfo(new OrderInfo(new JSONObject().put("RELATED_PRODUCTS_INFO_KEY",
                "[{\"mProductId\":7,\"mProductTitle\":\"Blueberry Muffin\"},{\"mProductId\":8,\"mProductTitle\":\"Iced Tea\"}]")));
        TextView name = display.getView().findViewById(R.id.product_name_text_view);
        // Read without idling the looper, so the first slide is on screen as soon as setOrderInfo
        // returns.
        assertEquals("Blueberry Muffin", name.getText().toString());

        // The slides change every 5 seconds by default.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals("Iced Tea", name.getText().toString());
    }
}
