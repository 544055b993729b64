/*
 * Checks that DBOrder.addProductService applies a quantity-based automatic discount once the
 * order's lines of the product reach the minimum quantity. Setup connects company 1's database and
 * saves a company, a 5.5 % percentage tax in category 1 and a 3.50 product in that category. It
 * also saves a 25 % SKU discount with automation on, linked to the product through
 * DBDiscountAppliedToProductService. DBDiscount's cached products are cleared first, so products
 * cached by an earlier test cannot stand in for the new link.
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

/**
 * Automatic discounts: a quantity-based discount on a product, counted per product, applies by itself once the
 * order holds its minimum quantity over all the product's lines, and not while the order's automation is off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBOrderAutomatedDiscountTest {
    private DBProductService mMuffin;

    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        DBDiscount.clearCachedProducts();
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
        mMuffin = new DBProductService();
        mMuffin.serverId = 3;
        mMuffin.name = "Blueberry Muffin";
        mMuffin.sku = "200001";
        mMuffin.price = 3.50;
        mMuffin.taxCategoryId = 1;
        mMuffin.save();

        // As the start data's "Muffin pair": 25 % off the muffins from two of them on.
        DBDiscount discount = new DBDiscount(25, DBDiscount.AmountType.Percentage, "Muffin pair", "MUFFIN2");
        discount.serverId = 2;
        discount.discountType = DBDiscount.Type.SKU.getValue();
        discount.availableOnRegister = true;
        discount.isAutomationEnabled = true;
        discount.automationApplyOrder = DBDiscount.AUTOMATED_DISCOUNT_APPLY_ORDER_DEFAULT;
        discount.automationType = DBDiscount.AutomationType.QuantityBased.getValue();
        // minQuantity 2 is the threshold that the second muffin reaches in the first test.
        discount.automationSettings = "{\"type\":1,\"conditionCheckMode\":1,\"minQuantity\":2}";
        discount.save();
        DBDiscountAppliedToProductService link = new DBDiscountAppliedToProductService();
        link.serverId = 1;
        // Links discount serverId 2 to product serverId 3, with the same 25 % percentage amount.
        link.discountId = 2;
        link.productId = 3;
        link.amountType = DBDiscount.AmountType.Percentage.getValue();
        link.amount = 25.0;
        link.save();
    }

    @After
    public void closeDatabase() {
        com.activeandroid.ActiveAndroid.dispose();
    }

    @Test
    public void theSecondMuffinBringsTheDiscountOnBothLines() throws Exception {
        DBOrder order = new DBOrder();
        order.addProductService(mMuffin, false, true);
        assertEquals(0, order.getDiscount(), 0.001);
        // One muffin stays below the minimum of 2: 3.50 plus 5.5 % tax (0.1925) gives 3.69.
        assertEquals(3.69, order.getTotal(), 0.001);

        // Two lines of one muffin each: counted per product, they reach the minimum together.
        order.addProductService(mMuffin, false, true);
        assertEquals(2, order.getItems().size());
        // The figures fit a 0.875 discount on each 3.50 line, rounded to 0.88, for 1.76 in total.
        // The remaining 5.24 plus 5.5 % tax (0.2882, or 0.29) gives 5.53.
        assertEquals(1.76, order.getDiscount(), 0.001);
        assertEquals(5.53, order.getTotal(), 0.001);
    }

    @Test
    public void noAutomaticDiscountWhileTheOrderTurnsAutomationOff() throws Exception {
        DBOrder order = new DBOrder();
        // Automation is turned off before either line is added, so neither add can bring in the
        // discount.
        order.setDisableAutomatedDiscounts(true);
        order.addProductService(mMuffin, false, true);
        order.addProductService(mMuffin, false, true);
        assertEquals(0, order.getDiscount(), 0.001);
        // Without the discount the two lines are 7.00, plus 0.385 tax rounded to 0.39, for 7.39.
        assertEquals(7.39, order.getTotal(), 0.001);
    }
}
