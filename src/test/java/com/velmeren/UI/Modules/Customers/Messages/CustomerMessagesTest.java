/*
 * Tests of a customer's message thread: storing a fetched conversation, handling a refused send,
 * and keeping unsent photos across a sync. The two task tests skip the network by feeding JSON
 * answers straight into each task's private onReceivedValidJson through receive, and their
 * callbacks record what they got in mResult. The photo test runs a real thread screen in an
 * activity held in mActivity, so that closeDatabase can tear it down. A small ActiveAndroid
 * database with the conversation, message, media and customer models is opened before each test
 * and disposed after.
 */
package com.velmeren.UI.Modules.Customers.Messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBConversationMessage;
import com.velmeren.DB.Models.DBConversationMessageMedia;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.ConversationMessageGetTask;
import com.velmeren.Syncronization.Specific.SendMessageTask;
import com.velmeren.UI.Modules.Customers.Detail.Messages.MessagesDetailFragment;
import com.velmeren.UI.Shared.Controls.PhotoPicker;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Webservice.TestNetworking;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** A customer's thread (common/messages) is stored without duplicates; a refused send (common/sendMessage) may be forced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomerMessagesTest {
    /**
     * Results copied out of the callbacks: slot 0 holds the success flag, slot 1 the conversation
     * id, and slot 2 the send result.
     */
    private final Object[] mResult = new Object[3];
    /**
     * Only the photo test sets this; it stays null in the others, which closeDatabase checks for.
     */
    private ActivityController<FragmentActivity> mActivity;

    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("messages-test.db")
                .addModelClasses(DBConversation.class, DBConversationMessage.class, DBConversationMessageMedia.class, DBCustomer.class).create(), false);
    }

    @After
    public void closeDatabase() {
        // A screen left open would still take the broadcasts of the tests after this one.
        if (mActivity != null) mActivity.pause().stop().destroy();
        ActiveAndroid.dispose();
    }

    /**
     * Calls the task's private onReceivedValidJson by reflection with the given JSON text, as if
     * the server had answered.
     */
    private static void receive(Object task, String json) throws Exception {
        Method method = task.getClass().getDeclaredMethod("onReceivedValidJson", JSONObject.class);
        method.setAccessible(true);
        method.invoke(task, new JSONObject(json));
    }

    @Test
    public void threadIsStoredOnceAndItsConversationIdReturned() throws Exception {
        // The answer holds one conversation (id 2, with a contact phone) and one message for
        // customer 2, both inside the data object.
        String answer = "{\"data\":{\"conversation\":[{\"id\":2,\"customerId\":2,\"contactPhone\":\"207-555-0102\"}],"
                + "\"messages\":[{\"id\":5,\"messageId\":\"msg-5\",\"customerId\":2,\"text\":\"Your order is ready\",\"createdTime\":\"2026-12-17 10:00:00\"}]}}";
        ConversationMessageGetTask task = new ConversationMessageGetTask(2, null, null, 10,
                (t, success, error, conversationId) -> { mResult[0] = success; mResult[1] = conversationId; });
        receive(task, answer);
        // The same answer is handled twice, so the checks below show that the second pass does not
        // duplicate the conversation or the message.
        receive(task, answer);

        assertEquals(true, mResult[0]);
        // The conversation id comes back as the string "2".
        assertEquals("2", mResult[1]);
        assertEquals("207-555-0102", SyncableEntity.findById(DBConversation.class, 2).contactPhone);
        assertEquals(1, DBConversationMessage.getMessagesByCustomerId(2).size());
        assertEquals("Your order is ready", DBConversationMessage.getMessagesByCustomerId(2).get(0).text);
    }

    @Test
    public void refusedSendOffersTheForcedSend() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // The test keeps its own reference to the params map so it can read the flag that
        // forceSend sets later.
        SendMessageTask task = new SendMessageTask(params, (t, success, error, result) -> { mResult[0] = success; mResult[2] = result; });
        // This is the server's refusal: not sent, forcing allowed, with a reason.
        receive(task, "{\"data\":{\"isMessageSent\":false,\"canForceSend\":true,\"error\":\"Quiet hours\"}}");

        SendMessageTask.MessageSendResult result = (SendMessageTask.MessageSendResult) mResult[2];
        assertFalse((Boolean) mResult[0]);
        assertTrue(result.canForceSend);
        assertEquals("Quiet hours", result.errorMessage);
        // forceSend writes forceSend = true into the same params map the task was built with.
        task.forceSend();
        assertEquals(true, params.get("forceSend"));

        // A later answer that the message went through turns success to true.
        receive(task, "{\"data\":{\"isMessageSent\":true}}");
        assertTrue((Boolean) mResult[0]);
    }

    @Test
    public void conversationSyncKeepsThePhotosOfTheUnsentMessage() throws Exception {
        // The controller is kept in mActivity so closeDatabase can pause, stop and destroy it.
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = mActivity.get();
        // Each test has its own files folder: the app context and the file provider that the camera's
        // photo path goes through keep the first test's.
        Field appContext = ActivityManagerBase.class.getDeclaredField("sApplicationContext");
        appContext.setAccessible(true);
        // Clearing the stored context lets the setup call below take this activity's context.
        appContext.set(null, null);
        ActivityManagerBase.setup(activity);
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        TestNetworking.setUp();
        ImageLoadingManager.setup(activity.getApplicationContext());
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        SyncableEntity.replaceFromArray(DBCustomer.class, new JSONArray("[{\"id\":2}]"));
        // Customer 2 and conversation 2 form the thread the screen shows.
        SyncableEntity.replaceFromArray(DBConversation.class, new JSONArray("[{\"id\":2,\"customerId\":2,\"contactName\":\"Priya Shah\"}]"));
        MessagesDetailFragment thread = new MessagesDetailFragment();
        // commitNow adds the screen at once, so its view exists before setConversation and the
        // broadcasts below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, thread).commitNow();
        thread.setConversation(2, false);
        // This first sync comes before any photo is taken; the second sync, at the end, is the one
        // that must keep the photo.
        BroadcastManager.sendBroadcast(new Intent("CONVERSATION_DID_SYNC"));
        // A photo taken for the first picker (the camera's intent, then its result) adds the next empty one.
        PhotoPicker.getIntentPhotoPicker();
        thread.onActivityResult(0, Activity.RESULT_OK, null);
        ViewGroup pickers = thread.getView().findViewById(R.id.pickers_layout);
        // There are two pickers: the one holding the photo and the new empty one.
        assertEquals(2, pickers.getChildCount());

        BroadcastManager.sendBroadcast(new Intent("CONVERSATION_DID_SYNC"));
        // After another sync the count stays at 2, so the photo's picker was not dropped.
        assertEquals(2, pickers.getChildCount());
    }
}
