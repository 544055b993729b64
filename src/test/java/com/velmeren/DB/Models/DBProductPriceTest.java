/*
 * Checks, without a database, when DBProductService.isActiveSale(price, salePrice, start, end)
 * treats a sale as active, and how getPrice and setPrice behave once a product carries a
 * menuProduct.
 */
package com.velmeren.DB.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velmeren.DB.Models.Menu.DBMenuProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

/** The price a product sells at after a price change, and when its sale price applies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBProductPriceTest {
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void salePriceAppliesOnlyBelowThePriceAndWithinItsDays() {
        Date now = new Date();
        // A sale price counts only if it is set, not negative and below the price: 3.0 and 0.0
        // pass, while 3.5 (equal), -1.0 and null fail. Start and end both at now still accept the
        // sale, but a start a day ahead or an end a day past rejects it.
        assertTrue(DBProductService.isActiveSale(3.5, 3.0, null, null));
        assertTrue(DBProductService.isActiveSale(3.5, 0.0, now, now));
        assertFalse(DBProductService.isActiveSale(3.5, 3.5, null, null));
        assertFalse(DBProductService.isActiveSale(3.5, -1.0, null, null));
        assertFalse(DBProductService.isActiveSale(3.5, null, null, null));
        assertFalse(DBProductService.isActiveSale(3.5, 3.0, new Date(now.getTime() + DAY), null));
        assertFalse(DBProductService.isActiveSale(3.5, 3.0, null, new Date(now.getTime() - DAY)));
    }

    @Test
    public void newPriceGoesToTheMenuItemItWasMadeFrom() {
        DBProductService product = new DBProductService();
        product.price = 3.5;
        assertEquals(3.5, product.getPrice(), 0);

        // Once menuProduct is set, its price of 4.0 replaces the product's 3.5, and setPrice
        // writes to both.
        product.menuProduct = new DBMenuProduct();
        product.menuProduct.price = 4.0;
        assertEquals(4.0, product.getPrice(), 0);
        product.setPrice(4.5);
        assertEquals(4.5, product.menuProduct.price, 0);
        assertEquals(4.5, product.price, 0);
    }
}
