/*
 * Opens SelfOrderingItemDetailsPopup for an order line of one latte, raises the quantity twice
 * with the plus button, presses the navigation item's left button and checks that the quantity
 * returns to its starting value. openDatabase builds the hosting activity, connects company 1 and
 * empties the order, order item and product tables. closeDatabase sets the session company back to
 * 0 and disposes ActiveAndroid.
 */
package com.velmeren.UI.Modules.SelfOrdering;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Modules.SelfOrdering.Menu.Retail.SelfOrderingProductAttributesFragment;
import com.velmeren.UI.Modules.SelfOrdering.Menu.SelfOrderingItemDetailsPopup;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The kiosk's product details popup, opened on a line of the order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelfOrderingProductDetailsTest {
    private FragmentActivity activity;

    @Before
    public void openDatabase() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        for (String table : new String[]{"DBOrder", "DBOrderItem", "DBProductService"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
    }

    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    @Test
    public void backAfterTwoQuantityChangesPutsTheFirstQuantityBack() throws Exception {
        DBProductService latte = new DBProductService();
        latte.serverId = 2;
        latte.name = "Cafe Latte";
        latte.price = 4.25;
        latte.save();
        // The new line starts at quantity 1, which the final assertion expects again.
        DBOrderItem line = new DBOrder().addProductService(latte, false, true);

        SelfOrderingProductAttributesFragment details = new SelfOrderingProductAttributesFragment();
        SelfOrderingItemDetailsPopup popup = new SelfOrderingItemDetailsPopup();
        popup.setProductDetailsFragment(details);
        popup.setOrderItem(line);
        // Idling after show lets the dialog and its details fragment create their views before
        // requireView is called.
        popup.show(activity.getSupportFragmentManager(), "details");
        shadowOf(Looper.getMainLooper()).idle();

        details.requireView().findViewById(R.id.plusButton).performClick();
        details.requireView().findViewById(R.id.plusButton).performClick();
        // 1 plus two taps gives 3.
        assertEquals(3.0, line.quantity, 0.001);

        details.getNavigationItem().getLeftButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The quantity returns to 1 rather than 2, so both changes are undone, not just the last.
        assertEquals(1.0, line.quantity, 0.001);
    }
}
