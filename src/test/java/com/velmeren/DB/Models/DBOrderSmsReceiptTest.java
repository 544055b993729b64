package com.velmeren.DB.Models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The number a text receipt goes to, from what the customer typed at a US location. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBOrderSmsReceiptTest {
    @Test
    public void aForeignNumberKeepsItsCountryCodeAndALocalOneIsStoredAsBefore() {
        assertEquals("+442079460958", DBOrderSmsReceipt.checkPhone("+44 20 7946 0958"));
        assertEquals("2075550102", DBOrderSmsReceipt.checkPhone("207-555-0102"));
    }
}
