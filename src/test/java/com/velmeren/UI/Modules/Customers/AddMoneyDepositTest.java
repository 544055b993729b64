/*
 * Drives PrepaidAccountHelper and the deposit history task without network calls: each task's
 * server answer is fed straight into its onReceivedValidJson by reflection. The helper's listener
 * stores what it receives in the created and phoneMissing fields and turns any error into a test
 * failure. The first test shows that a customer without a cell phone is reported as missing one.
 * It also shows that an answered house account lookup yields a deposit order item for gift card 5
 * at price 0. The second test checks that each deposit history row keeps its own amounts, and that
 * an answer without a data array gives a null result and an error message.
 */
package com.velmeren.UI.Modules.Customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.PrepaidAccountHelper;
import com.velmeren.Syncronization.Specific.DepositHistoryTask;
import com.velmeren.Syncronization.Specific.HouseAccountTask;
import com.velmeren.UI.Modules.SelfCheckout.Subpages.HouseAccountFragment;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Webservice.TestNetworking;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.List;

/** Add money finds the customer's prepaid account by the cell phone and gives a deposit line for it; the deposit history's amounts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddMoneyDepositTest {
    /**
     * Slot 0 gets the owner customer and slot 1 the order item from onAccountOrderItemCreated;
     * arrays let the anonymous listener write them.
     */
    private final Object[] created = new Object[2];
    private final DBCustomer[] phoneMissing = new DBCustomer[1];

    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        TestNetworking.setUp();
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("add-money-test.db").addModelClasses(DBCustomer.class, DBEmployee.class, DBGiftCard.class, DBProductService.class).create(), false);
        // A gift card product at price 0 is stored before each test; the deposit line below is
        // checked to have that same price of 0.0.
        DBProductService giftCard = new DBProductService();
        giftCard.name = "Gift Card";
        giftCard.isGiftCard = true;
        giftCard.price = 0.0;
        giftCard.saveWithoutRelations();
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    private PrepaidAccountHelper helper(DBCustomer customer) {
        return new PrepaidAccountHelper(customer, new PrepaidAccountHelper.EventListener() {
            @Override
            public void onCustomerPhoneMissing(DBCustomer missing) {
                phoneMissing[0] = missing;
            }

            @Override
            public void onError(Exception exception) {
                // Thrown from inside the callback, so an error reported by the helper or a task
                // fails the test where it happens.
                throw new AssertionError(exception);
            }

            @Override
            public void onAccountOrderItemCreated(DBCustomer owner, DBOrderItem orderItem) {
                created[0] = owner;
                created[1] = orderItem;
            }
        });
    }

    private static void answer(Object task, String json) throws Exception {
        // getDeclaredMethod finds only methods declared on the task's own class, so each task must
        // declare onReceivedValidJson itself; setAccessible allows calling it when it is not
        // public.
        Method answer = task.getClass().getDeclaredMethod("onReceivedValidJson", JSONObject.class);
        answer.setAccessible(true);
        answer.invoke(task, new JSONObject(json));
    }

    @Test
    public void theAccountFoundGivesADepositLine() throws Exception {
        DBCustomer noPhone = new DBCustomer();
        helper(noPhone).performAccountOperation(HouseAccountFragment.FormMode.LoadMoney);
        assertSame("no account is asked for without a cell phone", noPhone, phoneMissing[0]);

        DBCustomer customer = new DBCustomer();
        customer.serverId = 2;
        customer.cellPhone = "207-555-0102";
        PrepaidAccountHelper helper = helper(customer);
        helper.performAccountOperation(HouseAccountFragment.FormMode.LoadMoney);
        // The helper is the task's listener, so this answer flows back into the helper; the
        // account's gift card code is the customer's cell phone digits without dashes.
        answer(new HouseAccountTask(new HouseAccountTask.HouseAccountInfo(), helper), "{\"data\":{\"houseAccount\":{\"id\":5,\"type\":1,"
                + "\"giftCardCode\":\"2075550102\",\"remainingAmount\":10.0},\"customer\":{\"id\":2,\"firstName\":\"Priya\",\"cellPhone\":\"207-555-0102\"}}}");

        assertEquals(Integer.valueOf(2), ((DBCustomer) created[0]).serverId);
        DBOrderItem item = (DBOrderItem) created[1];
        assertTrue("the line loads the prepaid account", item.isPrepaidAccount());
        assertEquals(Integer.valueOf(5), item.getGiftCard().serverId);
        assertEquals(0.0, item.getPrice(), 0.001);
    }

    @Test
    public void depositHistoryKeepsEachAmount() throws Exception {
        final List<?>[] history = new List<?>[1];
        final String[] error = new String[1];
        DepositHistoryTask task = new DepositHistoryTask(2, (t, success, message, result) -> {
            history[0] = result;
            error[0] = message;
        });
        answer(task, "{\"data\":[{\"ticketNumber\":5004,\"isActivation\":true,\"purchaseAmount\":25.0,\"redeemedAmount\":0,"
                + "\"remainingBalance\":25.0,\"currentBalance\":21.0},{\"ticketNumber\":5005,\"purchaseAmount\":0,\"redeemedAmount\":4.0,"
                + "\"remainingBalance\":21.0,\"currentBalance\":21.0}]}");
        // Index 1 is the second row, ticket 5005: 4.0 redeemed from 25.0 leaves 21.0.
        DepositHistoryTask.DepositHistory spent = (DepositHistoryTask.DepositHistory) history[0].get(1);
        assertEquals(Integer.valueOf(5005), spent.ticketNumber);
        assertEquals(4.0, spent.redeemedAmount, 0.001);
        assertEquals(21.0, spent.remainingBalance, 0.001);

        // The same task is reused; a data node that is an object rather than an array replaces the
        // first result with null and passes the message checked below.
        answer(task, "{\"data\":{}}");
        assertNull(history[0]);
        assertEquals("No 'data' node in response", error[0]);
    }
}
