/*
 * Two tests of the order type page. The first inflates only its layout and checks that the form
 * has registered the zip, address, shipping date and shipping time rows as items. The second saves
 * a company with delivery enabled and a fee product, then builds a delivery order carrying a 5.00
 * fee line. It hosts the page with that order, switches the page to in store, writes the form
 * back, and checks that the fee line is gone. With no After method in the class, the second test
 * resets the session company and disposes the database in its own finally block.
 */
package com.velmeren.UI.Modules.Register.Subpages.OrderType;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The order type page: its form holds the address and date rows, so the page hears their changes (the delivery fee request). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderTypeFormTest {
    @Test
    public void formHoldsTheAddressAndDateRows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        // The layout is inflated with no parent and no fragment, so only the form's own wiring of
        // its rows is tested.
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_order_type, null);
        Form form = page.findViewById(R.id.form);
        for (int id : new int[]{R.id.zip_item, R.id.address1_item, R.id.shipping_date_item, R.id.shipping_time_item}) {
            // Each row view found by id must be among the form's items, not merely present in the
            // layout.
            assertTrue(form.getItems().contains(page.findViewById(id)));
        }
    }

    @Test
    public void changingADeliverySaleToInStoreRemovesItsDeliveryFee() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        try {
            DBCompany company = new DBCompany();
            company.serverId = 1;
            company.enableDelivery = true;
            company.save();
            DBProductService feeProduct = new DBProductService();
            feeProduct.serverId = 1;
            feeProduct.name = "Delivery";
            // This SKU is the same one the fee below carries.
            feeProduct.sku = "DELIVERY-FEE";
            feeProduct.price = 0.0;
            feeProduct.save();
            // A delivery sale (with its date, so the page asks the back office for none) carrying a 5.00 fee.
            DBOrder order = new DBOrder();
            order.setShippingOption(Shipping.Type.Deliver);
            // The order is given today's date and null for the other two shipping values.
            order.setShippingDates(new java.sql.Date(System.currentTimeMillis()), null, null);
            DBOrder.DeliveryFeeInfo fee = new DBOrder.DeliveryFeeInfo();
            fee.amount = 5.00;
            fee.sku = "DELIVERY-FEE";
            fee.name = "Delivery fee";
            order.applyDeliveryFee(fee);
            // This precondition confirms the fee line exists before the page runs, so the final
            // assertion measures its removal.
            assertNotNull(order.getDeliveryFeeItem());

            OrderTypeFragment page = new OrderTypeFragment();
            page.setOrder(order);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            // The register opens the page on the chosen type (in store), and Done writes the form back.
            page.setOrderType(DBOrderType.fromShippingType(Shipping.Type.None));
            page.formToModel();

            assertNull(order.getDeliveryFeeItem());
        } finally {
            // The session company is reset to 0 and the database disposed even when an assertion
            // fails, so later tests start without company 1 connected.
            UserSession.getInstance().setCurrentCompanyId(0);
            ActiveAndroid.dispose();
        }
    }
}
