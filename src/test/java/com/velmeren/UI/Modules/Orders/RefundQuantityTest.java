/*
 * Tests when order lines can be refunded in two ways. The first works directly on `DBOrderItem`
 * through quantity and refunded quantity. The second goes through the `RefundFragment` screen,
 * where scanning and tapping rows check and uncheck lines. The screen test uses the company 1
 * database, clears products, saves one coffee with a barcode SKU and builds an unsaved order with
 * it. Its finally block resets the session and disposes the database even when an assertion fails.
 */
package com.velmeren.UI.Modules.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Modules.Orders.Subpages.RefundFragment;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A sold line can be refunded until its whole quantity is refunded; a refund line itself never. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RefundQuantityTest {
    @Test
    public void lineIsRefundableUntilItsQuantityIsRefunded() {
        DBOrderItem sold = new DBOrderItem();
        sold.quantity = 2;
        assertTrue(sold.isRefundable());

        // With quantity 2, refunding 1 leaves 1, so the line stays refundable.
        sold.setRefundedQuantity(1.0);
        assertTrue(sold.isRefundable());

        // Refunding 1.9999999 of 2 leaves only 0.0000001, which `isRefundable` treats as nothing
        // left to refund.
        sold.setRefundedQuantity(1.9999999);
        assertFalse(sold.isRefundable());

        DBOrderItem refundLine = new DBOrderItem();
        // A negative quantity makes this a refund line, which is not refundable.
        refundLine.quantity = -1;
        assertFalse(refundLine.isRefundable());
    }

    @Test
    public void lineScannedTwiceThenUncheckedIsNotRefunded() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        try {
            Cache.openDatabase().execSQL("DELETE FROM DBProductService");
            DBProductService coffee = new DBProductService();
            coffee.serverId = 1;
            coffee.name = "Drip Coffee";
            coffee.sku = "100001";
            coffee.price = 2.75;
            coffee.save();
            DBOrder order = new DBOrder();
            order.addProductService(coffee, false, true);

            RefundFragment fragment = new RefundFragment();
            fragment.setOrder(order);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // Runs queued main-looper work so the fragment has finished building its list before
            // the scans arrive.
            shadowOf(Looper.getMainLooper()).idle();

            // The cashier scans the coffee's barcode twice, then taps its row to uncheck it.
            ScannerSearchBar searchBar = fragment.getView().findViewById(R.id.scannerSearchBar);
            // The same SKU is scanned twice, matching the coffee line both times.
            searchBar.onScannedStringReceived("100001");
            searchBar.onScannedStringReceived("100001");
            ListView list = fragment.getView().findViewById(R.id.refundListView);
            // `performItemClick` needs a row view, so the adapter's view for row 0 is passed with
            // position 0 and id 0 to tap the first line.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            shadowOf(Looper.getMainLooper()).idle();

            // One tap after two scans must leave no line checked.
            assertEquals(Collections.emptyList(), fragment.getCheckedOrderItems());
        } finally {
            UserSession.getInstance().setCurrentCompanyId(0);
            ActiveAndroid.dispose();
        }
    }
}
