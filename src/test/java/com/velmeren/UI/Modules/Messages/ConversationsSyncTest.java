/*
 * Drives the conversation sync task directly against canned JSON answers. Reflection calls its
 * background step and then its finish step, in that order. The tests then check the stored
 * conversations and the `MESSAGES_ALLOWED` setting. Each test gets a fresh ActiveAndroid database
 * holding only the conversation, employee and table-version models, with the networking test hook
 * set up first.
 */
package com.velmeren.UI.Modules.Messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Settings;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.isskit.DB.DBTableVersion;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** The inbox's conversations (v1/common/conversations) are stored, and the answer's allowSendSms opens or closes the module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConversationsSyncTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        TestNetworking.setUp();
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("conversations-test.db")
                .addModelClasses(DBConversation.class, DBEmployee.class, DBTableVersion.class).create(), false);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    /** Runs the sync's conversation task on an answer, as its background step and then its finish. */
    private static void sync(String answer) throws Exception {
        // The conversation sync scenario is expected to carry its conversation task as the first
        // task in its list.
        Object task = ICSyncScenario.conversationSyncScenario().getTasks().get(0);
        call(task, "processJsonInBackgroundDbTransaction", new JSONObject(answer));
        call(task, "notifyListenerOfFinish");
    }

    /**
     * Walks from the target's class up through its superclasses and invokes the first declared
     * method whose name and parameter count match, whatever its access. Argument types are not
     * compared, so among overloads of the same arity the pick follows `getDeclaredMethods` order.
     * `NoSuchMethodException` is thrown only when no level matches.
     */
    private static void call(Object target, String name, Object... args) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    try {
                        method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the exception raised inside the invoked method itself, so a
                        // test can expect its original type instead of
                        // `InvocationTargetException`.
                        throw (Exception) e.getCause();
                    }
                    return;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void conversationsAreStoredAndSmsFlagKept() throws Exception {
        // The first answer enables SMS and brings one conversation for customer 1 with two unread
        // messages, which is read back through `getConversations(1, null)`.
        sync("{\"data\":{\"allowSendSms\":true,\"conversations\":[{\"id\":1,\"customerId\":1,\"unreadMessages\":2,\"version\":7}]}}");

        assertTrue(Settings.getBool("MESSAGES_ALLOWED"));
        assertEquals(Integer.valueOf(2), DBConversation.getConversations(1, null).get(0).unreadMessages);

        // The second answer has no `allowSendSms` key and an empty list, and the setting turns
        // off, so a missing flag counts as false rather than keeping the earlier true.
        sync("{\"data\":{\"conversations\":[]}}");
        assertFalse(Settings.getBool("MESSAGES_ALLOWED"));
    }

    @Test(expected = IllegalAccessException.class)
    public void answerWithoutConversationsFails() throws Exception {
        // An answer without a conversations array must make the sync end in
        // `IllegalAccessException`, surfaced unwrapped by `call`.
        sync("{\"data\":{\"allowSendSms\":true}}");
    }
}
