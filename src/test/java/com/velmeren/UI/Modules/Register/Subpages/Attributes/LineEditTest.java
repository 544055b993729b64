/*
 * Sets up company 1's database before each test with one percentage tax of 5.5 on tax category 1,
 * a latte at 4.25 in that category, and a fresh order holding one line of it. Each test edits the
 * order or that line the way the register's pages would, then reads back subtotal, discount, tax
 * and total with a tolerance of 0.001. The order and line fields are rebuilt before every test, so
 * no test sees another's edits.
 */
package com.velmeren.UI.Modules.Register.Subpages.Attributes;

import static org.junit.Assert.assertEquals;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBTax;
import com.velmeren.DB.Models.DBTaxCategory;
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

/** On a taxed latte (5.5 %): a line's quantity and price edited, manual discounts taken off before tax, tax exempt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LineEditTest {
    private DBOrder order;
    private DBOrderItem line;

    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // All the tables the totals depend on are emptied first, so the single tax saved below is
        // the only rate that can apply.
        for (String table : new String[]{"DBOrder", "DBOrderItem", "DBCompany", "DBTax", "DBTaxCategory", "DBProductService"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        DBCompany.clearCurrentCompanyCache();
        // Cached taxes from an earlier test would otherwise be used in place of the one saved
        // below.
        DBTax.clearCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.save();
        DBTaxCategory standard = new DBTaxCategory();
        standard.serverId = 1;
        standard.save();
        DBTax tax = new DBTax();
        tax.serverId = 1;
        tax.rate = 5.5;
        tax.isTaxPercentage = true;
        tax.taxCategoryId = 1;
        tax.save();
        DBProductService latte = new DBProductService();
        latte.serverId = 2;
        latte.name = "Cafe Latte";
        latte.price = 4.25;
        latte.taxCategoryId = 1;
        latte.save();
        order = new DBOrder();
        // The returned line is kept so tests can edit its quantity and price directly.
        line = order.addProductService(latte, false, true);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void editedQuantityAndPriceChangeTheTotals() {
        // 4.25 × 5.5 % = 0.23375, which rounds to 0.23, giving a total of 4.25 + 0.23 = 4.48.
        assertEquals(4.48, order.getTotal(), 0.001);
        // What the line's page writes back on Save (ProductAttributesFragment.formToModel), then the register's recalculation.
        line.quantity = 2;
        line.setPrice(5.00, true);
        // The line is recalculated first and then the order, so the order totals are rebuilt from
        // the edited line: 2 × 5.00 = 10.00, tax 10.00 × 5.5 % = 0.55, total 10.55.
        line.onItemChanged();
        order.onOrderChanged();
        assertEquals(10.00, order.getDiscountedSubTotal(), 0.001);
        assertEquals(0.55, order.getTaxAmount(), 0.001);
        assertEquals(10.55, order.getTotal(), 0.001);
    }

    @Test
    public void percentAndFixedDiscountsComeOffBeforeTax() {
        // 10 % of 4.25 = 0.425, shown as 0.43. Tax is taken on 4.25 − 0.43 = 3.82, giving 3.82 ×
        // 5.5 % = 0.2101, or 0.21, and a total of 3.82 + 0.21 = 4.03.
        order.applyDiscounts(Collections.singletonList(manual(DBDiscount.AmountType.Percentage, 10)));
        assertEquals(0.43, order.getDiscount(), 0.001);
        assertEquals(0.21, order.getTaxAmount(), 0.001);
        assertEquals(4.03, order.getTotal(), 0.001);

        // The discount reads 1.00, not 1.43, so this call replaces the earlier discount rather
        // than adding to it. Tax on 3.25 is 0.17875, or 0.18, and the total is 3.25 + 0.18 = 3.43.
        order.applyDiscounts(Collections.singletonList(manual(DBDiscount.AmountType.Amount, 1)));
        assertEquals(1.00, order.getDiscount(), 0.001);
        assertEquals(0.18, order.getTaxAmount(), 0.001);
        assertEquals(3.43, order.getTotal(), 0.001);
    }

    @Test
    public void taxExemptTakesTheTaxOffTheTotals() {
        // What the tax row's switch does, turned off and on again (BaseRegisterFragment.onTaxExemptStateChanged).
        order.setTaxExempt(true);
        // With the order exempt, the total is the bare 4.25 price. Turning exemption off again
        // restores the 4.48 worked out above.
        assertEquals(0.0, order.getTaxAmount(), 0.001);
        assertEquals(4.25, order.getTotal(), 0.001);
        order.setTaxExempt(false);
        assertEquals(4.48, order.getTotal(), 0.001);
    }

    /** The discount that the simple-discount page makes from its pad (SimpleDiscountFragment.onNumpadValueChanged). */
    private static DBDiscount manual(DBDiscount.AmountType type, double amount) {
        // The discount is never saved and carries only its amount and type. The type is stored as
        // the enum's getValue() rather than as the enum itself.
        DBDiscount discount = new DBDiscount();
        discount.amount = amount;
        discount.amountType = type.getValue();
        return discount;
    }
}
