/*
 * Drives the gift card activation page against a local HTTP server from TestBackOffice, which
 * answers the gift card path with a success carrying 75.00. The test itself sets up company 1's
 * database after the activity exists. It saves a gift card and an order item that points to the
 * card by mobile id, then mounts the page in the activity. Because the replies arrive from other
 * threads, the test alternates idling the main looper with short sleeps until each awaited state
 * appears, for at most 500 rounds. Teardown resets the session's company id to 0 and disposes the
 * database.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.sun.net.httpserver.HttpServer;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.Helpers.TestBackOffice;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** A gift card sold on an order is activated through the back office; its row shows the card's remaining balance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftCardProcessingTest {
    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    @Test
    public void theRemainingBalanceStaysOnTheRowOnceTheCardIsActivated() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The activity is built and handed to ActivityManagerBase before the database setup,
        // rather than the bare application.
        ActivityManagerBase.setup(activity);
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        for (String table : new String[]{"DBCompany", "DBGiftCard"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.save();
        DBGiftCard card = new DBGiftCard();
        card.type = DBGiftCard.Type.GiftCard.ordinal();
        card.giftCardCode = "6006491000000025";
        card.amount = 50.00;
        card.save();
        DBOrderItem item = new DBOrderItem();
        item.name = "Gift Card";
        // The unsaved item reaches its card only through giftCardMobileId, so the card must be
        // saved first to obtain that id.
        item.giftCardMobileId = card.mobileId;

        // Every request to this path gets a success with amount 75.00. The row shows this amount
        // as the remaining balance, not the card's stored 50.00.
        HttpServer server = TestBackOffice.start("v1/pos/giftcard",
                body -> "{\"isSuccess\":true,\"statusCode\":0,\"message\":\"\",\"data\":{\"amount\":75.00,\"transactionData\":\"{}\"}}");
        TextView amount;
        try {
            GiftCardProcessingFragment page = new GiftCardProcessingFragment();
            page.setOrder(new DBOrder());
            page.setItems(Collections.singletonList(item));
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            ListView list = page.getView().findViewById(R.id.listView);
            // The row asks for the card's balance as it is drawn, before the activation starts.
            for (int i = 0; i < 500 && (list.getChildCount() == 0 || !amountOf(list).getText().toString().startsWith("Payment remaining")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("Payment remaining $75.00", amountOf(list).getText().toString());
            // The activation then runs, and the list is redrawn once the card is processed.
            for (int i = 0; i < 500 && !item.getGiftCard().isProcessed(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            // One more second of looper time lets the redraw that follows processing run before
            // the row is read.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            amount = amountOf(list);
        } finally {
            // The server is stopped even when mounting the page or one of the waits throws.
            TestBackOffice.stop(server);
        }

        assertEquals(true, item.getGiftCard().isProcessed());
        // The row read after the redraw must still show the 75.00 balance, so redrawing the list
        // must not lose it.
        assertEquals("Payment remaining $75.00", amount.getText().toString());
    }

    private static TextView amountOf(ListView list) {
        // Reads the amount label of the first row, which is the only item given to the page.
        return list.getChildAt(0).findViewById(R.id.amountTextView);
    }
}
