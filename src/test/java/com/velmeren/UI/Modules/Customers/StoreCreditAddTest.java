/*
 * Test of adding store credit, covering both the task's request body and its handling of the
 * server's answer. getParams is parsed as JSON to check the customer, bonus type and amount sent.
 * The answer is fed to the private onReceivedValidJson by reflection, so the callback receives the
 * Response without a network call.
 */
package com.velmeren.UI.Modules.Customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Syncronization.Specific.CustomerBonuses.AddBonusAmountTask;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Webservice.TestNetworking;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/** Store credit is sent as bonus type 2 for the customer, and the answer's new balance reaches the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreCreditAddTest {
    @Test
    public void addedStoreCreditAnswersTheNewBalance() throws Exception {
        // Test networking is set up before the task is built.
        TestNetworking.setUp();
        // The one-element array lets the anonymous callback hand its result back to the test.
        final AddBonusAmountTask.Response[] received = new AddBonusAmountTask.Response[1];
        AddBonusAmountTask task = new AddBonusAmountTask(2, DBCustomer.BonusType.StoreCredit, 10.0,
                new Callback<AddBonusAmountTask.Response>() {
                    @Override
                    public void onSuccess(AddBonusAmountTask.Response result) {
                        received[0] = result;
                    }
                });
        JSONObject body = new JSONObject(task.getParams());
        assertEquals(2, body.getInt("customerId"));
        // StoreCredit is sent as type 2.
        assertEquals(2, body.getInt("type"));
        assertEquals(10.0, body.getDouble("amount"), 0.001);

        Method answer = AddBonusAmountTask.class.getDeclaredMethod("onReceivedValidJson", JSONObject.class);
        answer.setAccessible(true);
        // The answer reports a new balance of 25.0 after adding 10.0, with log id 7 inside
        // transactionData.
        answer.invoke(task, new JSONObject("{\"data\":{\"currentAmount\":25.0,\"amount\":10.0,\"transactionData\":{\"logId\":7}}}"));

        assertNotNull(received[0]);
        assertEquals(25.0, received[0].currentAmount, 0.001);
        // logId is taken from the nested transactionData object.
        assertEquals(Integer.valueOf(7), received[0].logId);
    }
}
