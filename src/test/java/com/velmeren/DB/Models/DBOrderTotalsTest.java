/*
 * Checks the subtotal, tax and total that DBOrder builds as products are added through
 * addProductService. Setup connects company 1's database and saves a company, tax category 1 and a
 * 5.5 % percentage tax available on POS in that category. product saves each test product in
 * category 1, so that tax applies to it. With true as the second argument of addProductService,
 * adding the same product again raises the quantity of its line.
 */
package com.velmeren.DB.Models;

import static org.junit.Assert.assertEquals;

import com.velmeren.DB.DBManager;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Building a sale: products added to the open order, with the order's tax and total. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBOrderTotalsTest {
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.name = "Harbor Street Market";
        company.save();
        DBTaxCategory category = new DBTaxCategory();
        category.serverId = 1;
        category.name = "Standard";
        category.save();
        DBTax tax = new DBTax();
        tax.serverId = 1;
        tax.name = "Sales tax";
        tax.rate = 5.5;
        tax.isTaxPercentage = true;
        tax.availableOnPos = true;
        tax.taxCategoryId = 1;
        tax.save();
    }

    @After
    public void closeDatabase() {
        com.activeandroid.ActiveAndroid.dispose();
    }

    private static DBProductService product(int id, String name, double price) {
        DBProductService product = new DBProductService();
        // serverId is the product's id, and the product is saved before it is returned.
        product.serverId = id;
        product.name = name;
        product.price = price;
        product.taxCategoryId = 1;
        product.save();
        return product;
    }

    @Test
    public void addedProductsMakeTheSubtotalTaxAndTotal() throws Exception {
        DBOrder order = new DBOrder();
        order.addProductService(product(1, "Drip Coffee", 2.75), false, true);
        // With false as the second argument, each product gets its own line.
        order.addProductService(product(2, "Cafe Latte", 4.25), false, true);

        assertEquals(2, order.getItems().size());
        assertEquals(7.00, order.getSubTotalExclTax(), 0.001);
        // 5.5 % of each line, summed before rounding: 0.15125 + 0.23375 = 0.385 -> 0.39.
        assertEquals(0.39, order.getTaxAmount(), 0.001);
        // 7.00 + 0.39 = 7.39.
        assertEquals(7.39, order.getTotal(), 0.001);
    }

    @Test
    public void theSameProductAgainRaisesTheLineQuantityWhenGrouped() throws Exception {
        DBOrder order = new DBOrder();
        DBProductService coffee = product(1, "Drip Coffee", 2.75);
        order.addProductService(coffee, true, true);
        order.addProductService(coffee, true, true);

        assertEquals(1, order.getItems().size());
        assertEquals(2.0, order.getItems().get(0).quantity, 0.001);
        // The one grouped line is 2 × 2.75 = 5.50; 5.5 % tax of 0.3025 rounds to 0.30, giving
        // 5.80.
        assertEquals(5.80, order.getTotal(), 0.001);
    }
}
