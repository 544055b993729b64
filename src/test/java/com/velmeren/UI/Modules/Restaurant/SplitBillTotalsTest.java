/*
 * Tests how DBOrder splits a two-item check (coffee 4.00, croissant 6.00, total 10.00) into bills,
 * and how SplitBillFragment saves and draws a manual split. Before each test company 4 and the two
 * products are saved and a new order is built; after each, ActiveAndroid is disposed, while the
 * company id is left as set. The first two tests call createBillInfo on the order directly. The
 * last two attach the fragment to an activity and drive it through its buttons and through
 * onItemSelected, onDropItemsToBill and saveSplit.
 */
package com.velmeren.UI.Modules.Restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Modules.Restaurant.SplitBill.BillDetails.OrderBillFragment;
import com.velmeren.UI.Modules.Restaurant.SplitBill.SplitBillFragment;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bills a check is split into, as the split bill screen builds them from the order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplitBillTotalsTest {
    /**
     * Rebuilt in openOrder before every test, so split settings and bill numbers never carry over
     * between tests.
     */
    private DBOrder order;

    @Before
    public void openOrder() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(4);
        DBManager.connectToCompanyDB(4);
        DBCompany company = new DBCompany();
        company.serverId = 4;
        company.name = "Harbor Street Grill";
        company.save();
        order = new DBOrder();
        // Prices are picked so the total, 10.00, does not divide evenly by three.
        order.addProductService(product(1, "Drip Coffee", 4.00), false, true);
        order.addProductService(product(4, "Butter Croissant", 6.00), false, true);
    }

    @After
    public void closeDatabase() {
        com.activeandroid.ActiveAndroid.dispose();
    }

    /**
     * Saves a product with the given server id, name and price into the connected company database
     * and returns it.
     */
    private static DBProductService product(int id, String name, double price) {
        DBProductService product = new DBProductService();
        product.serverId = id;
        product.name = name;
        product.price = price;
        product.save();
        return product;
    }

    @Test
    public void equalPartsAddUpToTheCheckAndTheFirstTakesTheCents() {
        // 10.00 / 3 = 3.333...; three bills of 3.33 make 9.99, so the leftover cent goes to bill
        // 0: 3.34 + 3.33 + 3.33 = 10.00.
        order.setCheckSplitCount(3);
        assertEquals(3.34, order.createBillInfo(0).chargeTotal, 0.001);
        assertEquals(3.33, order.createBillInfo(1).chargeTotal, 0.001);
        assertEquals(3.33, order.createBillInfo(2).chargeTotal, 0.001);
    }

    @Test
    public void itemsMovedToABillLeaveTheOthers() {
        // Only the croissant's bill number is changed; the coffee's is left as it was.
        for (DBOrderItem item : order.getItems()) {
            if ("Butter Croissant".equals(item.name)) {
                item.splitBillNumber = 1;
            }
        }
        assertEquals(1, order.createBillInfo(0).orderItems.size());
        assertEquals(4.00, order.createBillInfo(0).chargeTotal, 0.001);
        assertEquals(2, order.createBillInfo(1).orderItems.size());
        assertEquals(10.00, order.createBillInfo(1).chargeTotal, 0.001);
    }

    @Test
    public void savingAManualSplitDropsTwoEmptyBillsSideBySide() {
        // A fresh activity hosts the screen; ActivityManagerBase still holds the application given
        // to it in openOrder.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SplitBillFragment screen = new SplitBillFragment();
        screen.setOrder(order);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        View view = screen.getView();
        // Split manually (bill 0 with all items, empty bill 1), add bills 2 and 3, move the croissant to bill 3.
        view.findViewById(R.id.split_manually_button).performClick();
        view.findViewById(R.id.add_bill_layout).performClick();
        view.findViewById(R.id.add_bill_layout).performClick();
        // Idling lets the work posted by the three clicks run before an item is picked.
        shadowOf(Looper.getMainLooper()).idle();
        DBOrderItem croissant = null;
        for (DBOrderItem item : order.getItems()) {
            if ("Butter Croissant".equals(item.name)) {
                croissant = item;
            }
        }
        // The croissant is selected first; the drop then moves the selected item onto bill 3, with
        // bills 1 and 2 left empty.
        screen.onItemSelected(croissant);
        screen.onDropItemsToBill(3);

        screen.saveSplit();
        // Empty bills 1 and 2 are both dropped, so the croissant is saved on bill 1 (not on bill 2 behind an empty bill 1).
        assertEquals(Integer.valueOf(1), croissant.splitBillNumber);
    }

    @Test
    public void manualSplitBillsKeepCompactRowsThatCanBeSelected() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SplitBillFragment screen = new SplitBillFragment();
        screen.setOrder(order);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        // Bill 0 is drawn before the manual split starts; bill 2 is added in it and is drawn after.
        screen.getView().findViewById(R.id.split_manually_button).performClick();
        screen.getView().findViewById(R.id.add_bill_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (DBOrderItem item : order.getItems()) {
            if ("Butter Croissant".equals(item.name)) {
                screen.onItemSelected(item);
            }
        }
        // Bill 2 is the one added after the manual split started, so its rows are drawn only after
        // that point.
        screen.onDropItemsToBill(2);
        shadowOf(Looper.getMainLooper()).idle();

        ListView firstBill = billList(screen, 0);
        ListAdapter firstRows = firstBill.getAdapter();
        // The compact footer has no barcode.
        assertNull(firstRows.getView(firstRows.getCount() - 1, null, firstBill).findViewById(R.id.barcodeImageView));
        ListView addedBill = billList(screen, 2);
        // The position after the header views is the first item row; its select indicator shows
        // the added bill's rows can be selected.
        assertNotNull(addedBill.getAdapter().getView(addedBill.getHeaderViewsCount(), null, addedBill).findViewById(R.id.select_indicator));
    }

    /**
     * Looks among the screen's child fragments for the OrderBillFragment with this bill number and
     * returns the listView from that fragment's first child fragment's view, or null if no bill
     * matches.
     */
    private static ListView billList(SplitBillFragment screen, int billNumber) {
        for (Fragment fragment : screen.getChildFragmentManager().getFragments()) {
            // If getBillNumber gives null, Integer.equals returns false and that fragment is
            // skipped instead of throwing.
            if (fragment instanceof OrderBillFragment && Integer.valueOf(billNumber).equals(((OrderBillFragment) fragment).getBillNumber())) {
                return fragment.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
            }
        }
        return null;
    }
}
