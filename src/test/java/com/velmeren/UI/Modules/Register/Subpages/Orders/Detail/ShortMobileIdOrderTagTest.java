/*
 * Robolectric tests that build one order holding a single latte with mobile id 12 and check that
 * its order tag reads "#12" in three renderings: the single-item kitchen label view, the summary
 * label header, and the text kitchen receipt made by ReceiptBuilder. Before each test,
 * openDatabase hands the application to ActivityManagerBase, selects company 1 and its database,
 * empties the tables the tests touch, and saves a company and a product for the order to use.
 * After each test, closeDatabase resets the company id and disposes ActiveAndroid, so the next
 * test connects afresh.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.Detail;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Devices.Printer.PrintJob;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptBuilder;
import com.velmeren.Devices.Printer.ReceiptLineInfo;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** An order without a reference whose mobile id has fewer than three digits is tagged with its whole id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShortMobileIdOrderTagTest {
    /**
     * Both are rebuilt in openDatabase before every test, so a test never sees another test's
     * order or item.
     */
    private DBOrder order;
    private DBOrderItem item;

    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // The tables are emptied first, so the company and product saved below are the only rows
        // in them when the code under test reads them.
        for (String table : new String[]{"DBCompany", "DBProductService", "DBOrder", "DBOrderItem"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // The cached current company is dropped after its table is emptied, so later lookups read
        // the company saved next and not a cached one.
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.save();
        DBProductService latte = new DBProductService();
        latte.serverId = 2;
        latte.name = "Cafe Latte";
        latte.price = 4.25;
        latte.save();
        order = new DBOrder();
        // The returned order item is the one the label and receipt tests render on its own.
        item = order.addProductService(latte, false, true);
        // Twelve has two digits, fewer than three, so the whole id is expected in the tag: "#12".
        order.mobileId = 12L;
    }

    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    @Test
    public void singleItemLabelShowsTheWholeShortMobileId() {
        // The label is inflated from its layout rather than constructed, so its child views,
        // orderTag among them, exist before it is filled.
        OrderDetailsLabel label = (OrderDetailsLabel) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.view_order_detail_item_label, null, false);
        // Receipt settings are given before fillWithModel; both label tests keep that order.
        label.setReceiptSettings(new ReceiptSettings(ReceiptSettings.RenderMode.KITCHEN_PRINT));
        label.fillWithModel(item, order);
        assertEquals("#12", ((TextView) label.findViewById(R.id.orderTag)).getText().toString());
    }

    @Test
    public void summaryLabelHeaderShowsTheWholeShortMobileId() {
        OrderTagSummaryLabel label = (OrderTagSummaryLabel) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.view_order_summary_label, null, false);
        label.setSettings(new ReceiptSettings(ReceiptSettings.RenderMode.SUMMARY_PRINT));
        // The summary label takes the order, its items and a list of group names; the single name
        // "drinks" is enough for one header.
        label.fillWithModel(order, order.getItems(), Collections.singletonList("drinks"));
        assertEquals("#12", ((TextView) label.findViewById(R.id.orderTag)).getText().toString());
    }

    @Test
    public void singleItemKitchenReceiptPrintsTheWholeShortMobileId() {
        // A minimal printer of Debug type; createPrintJob returns null because the test only reads
        // the built lines and never prints.
        Printer printer = new Printer() {
            @Override
            public Type getType() {
                return Type.Debug;
            }

            @Override
            public PrintJob createPrintJob(DBPrintTask task) {
                return null;
            }
        };
        // This layout option selects the single-item label form of the kitchen receipt, which is
        // the case under test.
        printer.setKitchenReceiptLayoutOption(Printer.KitchenReceiptLayoutOption.SingleItemLabel);
        // As the order details do for a single-item label printer in text mode: one builder per item.
        ReceiptBuilder builder = new ReceiptBuilder(order, new ReceiptSettings(ReceiptSettings.RenderMode.KITCHEN_PRINT));
        // The builder is narrowed to this one item before the lines are built.
        builder.setOrderItem(item);
        List<ReceiptLineInfo> lines = builder.buildReceipt(printer);
        // The footer row: the order tag, then the customer's first name.
        List<ReceiptLineInfo> footer = lines.get(lines.size() - 3).getColumns();
        // The tag is expected in the first column of that row.
        assertEquals("#12", footer.get(0).getText());
    }
}
