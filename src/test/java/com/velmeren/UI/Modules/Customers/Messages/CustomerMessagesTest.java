package com.velmeren.UI.Modules.Customers.Messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBConversationMessage;
import com.velmeren.DB.Models.DBConversationMessageMedia;
import com.velmeren.Syncronization.Specific.ConversationMessageGetTask;
import com.velmeren.Syncronization.Specific.SendMessageTask;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** A customer's thread (common/messages) is stored without duplicates; a refused send (common/sendMessage) may be forced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomerMessagesTest {
    private final Object[] mResult = new Object[3];

    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("messages-test.db")
                .addModelClasses(DBConversation.class, DBConversationMessage.class, DBConversationMessageMedia.class).create(), false);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    private static void receive(Object task, String json) throws Exception {
        Method method = task.getClass().getDeclaredMethod("onReceivedValidJson", JSONObject.class);
        method.setAccessible(true);
        method.invoke(task, new JSONObject(json));
    }

    @Test
    public void threadIsStoredOnceAndItsConversationIdReturned() throws Exception {
        String answer = "{\"data\":{\"conversation\":[{\"id\":2,\"customerId\":2,\"contactPhone\":\"207-555-0102\"}],"
                + "\"messages\":[{\"id\":5,\"messageId\":\"msg-5\",\"customerId\":2,\"text\":\"Your order is ready\",\"createdTime\":\"2026-12-17 10:00:00\"}]}}";
        ConversationMessageGetTask task = new ConversationMessageGetTask(2, null, null, 10,
                (t, success, error, conversationId) -> { mResult[0] = success; mResult[1] = conversationId; });
        receive(task, answer);
        receive(task, answer);

        assertEquals(true, mResult[0]);
        assertEquals("2", mResult[1]);
        assertEquals("207-555-0102", SyncableEntity.findById(DBConversation.class, 2).contactPhone);
        assertEquals(1, DBConversationMessage.getMessagesByCustomerId(2).size());
        assertEquals("Your order is ready", DBConversationMessage.getMessagesByCustomerId(2).get(0).text);
    }

    @Test
    public void refusedSendOffersTheForcedSend() throws Exception {
        Map<String, Object> params = new HashMap<>();
        SendMessageTask task = new SendMessageTask(params, (t, success, error, result) -> { mResult[0] = success; mResult[2] = result; });
        receive(task, "{\"data\":{\"isMessageSent\":false,\"canForceSend\":true,\"error\":\"Quiet hours\"}}");

        SendMessageTask.MessageSendResult result = (SendMessageTask.MessageSendResult) mResult[2];
        assertFalse((Boolean) mResult[0]);
        assertTrue(result.canForceSend);
        assertEquals("Quiet hours", result.errorMessage);
        task.forceSend();
        assertEquals(true, params.get("forceSend"));

        receive(task, "{\"data\":{\"isMessageSent\":true}}");
        assertTrue((Boolean) mResult[0]);
    }
}
