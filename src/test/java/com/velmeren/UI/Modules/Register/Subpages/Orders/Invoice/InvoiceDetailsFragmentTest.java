/*
 * One Robolectric test that builds an order with two products, attaches InvoiceDetailsFragment to
 * a real FragmentActivity, lays its view out at the system printer's size through
 * ReceiptPrinting.createScreenshot, and then collects the shown product names from the products
 * recycler view. The order of setup matters: the activity exists before ActivityManagerBase and
 * DeviceManager are given it, and the company database is connected before the company and
 * products are saved. closeDatabase resets the company id and disposes ActiveAndroid afterwards.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.Invoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Devices.Printer.ReceiptPrinting;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The invoice copy (document printer) lists the order's products, a row each under the products header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InvoiceDetailsFragmentTest {
    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    /**
     * Saves a product with the given server id, name and price and returns it; it must run after
     * connectToCompanyDB, since save writes to the connected database.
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
    public void invoiceCopyListsTheOrdersProducts() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.name = "Harbor Street Market";
        company.save();
        DBOrder order = new DBOrder();
        order.addProductService(product(1, "Drip Coffee", 2.75), false, true);
        order.addProductService(product(2, "Cafe Latte", 4.25), false, true);
        // DeviceManager is set up before the fragment is shown, and the test later asks it for the
        // system printer to size the layout.
        DeviceManager.setup(activity.getApplication());

        InvoiceDetailsFragment fragment = new InvoiceDetailsFragment();
        fragment.setOrder(order);
        // commitNow attaches the fragment at once, so getView is ready; idling the main looper
        // then runs any work the fragment posted while starting.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Laid out as it is printed (the document printer's width, the whole height): a header row (Products), then a
        // row for each product with its name shown.
        ReceiptPrinting.createScreenshot(fragment.getView(), DeviceManager.getSystemPrinter());
        RecyclerView products = fragment.getView().findViewById(R.id.products_recycler_view);
        List<String> names = new ArrayList<>();
        // Only the rows the recycler view has attached are visited, which is why the view is laid
        // out at full height first.
        for (int i = 0; i < products.getChildCount(); i++) {
            TextView name = products.getChildAt(i).findViewById(R.id.name_text_view);
            // Rows whose name view is hidden are skipped, so the header adds nothing and the list
            // holds product names only.
            if (name.isShown()) {
                names.add(name.getText().toString());
            }
        }
        // The expected names come in the reverse of the order they were added, so the assertion
        // pins the order the fragment lists them in, not only which names appear.
        assertEquals(Arrays.asList("Cafe Latte", "Drip Coffee"), names);
    }
}
