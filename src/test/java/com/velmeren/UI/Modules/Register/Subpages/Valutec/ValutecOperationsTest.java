/*
 * Drives ValutecRegisterSubpage end to end against a local HTTP server from TestBackOffice that
 * answers the gift card path with a fixed success body and records what it was sent. The test
 * fills the two card numbers, enters the amount on the numpad dialog, presses the operation
 * button, then polls until the result text is filled. The server is stopped in a finally block,
 * and afterwards both the shown result and the JSON request are checked.
 */
package com.velmeren.UI.Modules.Register.Subpages.Valutec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.sun.net.httpserver.HttpServer;
import com.velmeren.DB.DBManager;
import com.velmeren.Helpers.TestBackOffice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** Valutec's page of the order options: a balance transfer, its amount on the pad, goes to the back office; the answer is shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValutecOperationsTest {
    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void aBalanceTransferIsSentAndItsResultShown() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        // A one-element array lets the handler lambda, which may only capture effectively final
        // locals, hand the request body back; it is written on the server's thread and read once
        // polling ends.
        String[] sent = new String[1];
        // The reply follows the back office's envelope (isSuccess, statusCode, message, data); the
        // shown result is built from the authorizationCode and balance inside data.
        HttpServer server = TestBackOffice.start("v1/pos/giftcard", body -> {
            sent[0] = body;
            return "{\"isSuccess\":true,\"statusCode\":0,\"message\":\"\",\"data\":{\"authorizationCode\":\"7\",\"balance\":\"15.00\"}}";
        });
        TextView result;
        // The server is stopped in finally, so it is shut down even if a UI step throws.
        try {
            ValutecRegisterSubpage page = new ValutecRegisterSubpage();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            // The pad opens once more than 0.6 s have passed since the last (NumpadDialog's throttle).
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            ((TextInputFormItem) activity.findViewById(R.id.cardNumberItem)).setValue("7013400000000011");
            ((TextInputFormItem) activity.findViewById(R.id.destinationCardNumberItem)).setValue("7013400000000029");
            // Clicking the amount field's value text opens the numpad; the idle that follows lets
            // the dialog appear.
            activity.findViewById(R.id.transactionAmountItem).findViewById(R.id.valueTextView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The numpad is the most recent dialog shown, so getLatestDialog returns it.
            Dialog pad = ShadowDialog.getLatestDialog();
            // Keys 1, 5, 0, 0 are followed by enter; the amount asserted later is 15.00, so the
            // four digits end up read as 1500 with two decimal places.
            for (int key : new int[]{R.id.button1, R.id.button5, R.id.button0, R.id.button0, R.id.enterButton}) {
                pad.findViewById(key).performClick();
            }
            activity.findViewById(R.id.performOperationButton).performClick();
            result = activity.findViewById(R.id.resultEditText);
            // The request runs off the main thread, so the loop alternates idling the main looper,
            // which runs the callback that writes the result, with a 10 ms sleep, giving up after
            // 500 rounds, about 5 s, and stopping as soon as the text is non-empty.
            for (int i = 0; i < 500 && result.getText().length() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            TestBackOffice.stop(server);
        }

        assertEquals("Authorization Code: 7\nBalance: 15.00\n", result.getText().toString());
        JSONObject body = new JSONObject(sent[0]);
        // The JSON sent must carry the operation code the page uses for a balance transfer, the
        // source and destination card numbers, and the amount entered.
        assertEquals(5, body.getInt("Operation"));
        assertEquals("7013400000000011", body.getString("CardNumber"));
        assertEquals("7013400000000029", body.getString("NewCardNumber"));
        assertEquals(15.00, body.getDouble("Amount"), 0.001);
    }
}
