/*
 * Simulates both ends of an on-hold broadcast inside one database. The first helper saves a held
 * order with one item and serialises it as the on-hold list message. It then deletes every item
 * row, so the receiving side starts without them. The second helper parses that text with a fresh
 * protocol, runs its receive step, checks that the order is still on hold, and counts the item
 * rows for that order. A count of one shows the line was written back; zero shows it was skipped
 * because the lock belongs to this device.
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCreditCardToken;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEntityLock;
import com.velmeren.DB.Models.DBExternalMapping;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBMembershipActivation;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderTax;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBRefundDetails;
import com.velmeren.DB.Models.DBSignedWaiver;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.DB.Models.Restaurant.DBSentToKitchen;
import com.velmeren.DB.Models.Restaurant.DBVoidReport;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Sockets.CommunicationProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Local sync: an order put on hold on one register reaches the other as the server's on-hold message, unless that register holds the order's lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalSyncOrderOnHoldTest {
    @Before
    public void setUp() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        // A model left out of this list has no table in the test database, so every model the
        // received order may be written to is registered here.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("local-sync-hold-test.db")
                .addModelClasses(DBOrder.class, DBOrderItem.class, DBOrderTax.class, DBTip.class, DBPayment.class, DBOrderDiscount.class,
                        DBOrderItemMenuModifier.class, DBSignedWaiver.class, DBRefundDetails.class, DBGiftCard.class,
                        DBMembershipActivation.class, DBCustomer.class, DBCompany.class, DBCreditCardToken.class, DBEntityLock.class, DBExternalMapping.class,
                        DBSentToKitchen.class, DBVoidReport.class)
                .create(), false);
        // Company id 1 matches the companyId given to each test order.
        UserSession.getInstance().setCurrentCompanyId(1);
    }

    @After
    public void tearDown() {
        ActiveAndroid.dispose();
    }

    /** The held order with one line, as the register that holds it sends it; then its lines are gone on the receiving register. */
    private static String heldOrderSentAndItsLinesGone(long orderMid) throws Exception {
        DBOrder order = new DBOrder();
        order.mobileId = orderMid;
        order.companyId = 1;
        order.isOnHold = true;
        // saveWithoutRelations stores only the order row; the item is tied to it solely through
        // orderMobileId.
        order.saveWithoutRelations();
        DBOrderItem latte = new DBOrderItem();
        // The item's id is the order's plus one, for example 901 and 902, so the two ids never
        // collide.
        latte.mobileId = orderMid + 1;
        latte.orderMobileId = orderMid;
        latte.name = "Cafe Latte";
        latte.saveWithoutRelations();
        // The order reloads its items from the table so the item saved just above is part of the
        // message built next.
        order.reloadItems();
        LocalSyncProtocol.OrderOnHoldListMessage sent = new LocalSyncProtocol.OrderOnHoldListMessage(Collections.singletonList(order));
        sent.onSend();
        // Only the item rows are deleted; the order row stays, so the receiver must bring the line
        // back from the message alone.
        new Delete().from(DBOrderItem.class).execute();
        return sent.toString();
    }

    private static int receivedLines(long orderMid, String message) throws Exception {
        // A fresh protocol turns the text back into a message, and onReceive applies it to the
        // database.
        CommunicationProtocol.Message received = new LocalSyncProtocol().messageFromString(message);
        received.onReceive();
        DBOrder order = SyncableEntity.findByField(DBOrder.class, "mobileId", orderMid);
        assertTrue(order.isOnHold);
        // Counts the item rows whose orderMobileId is this order's: 1 when the line was restored,
        // 0 when it was not.
        return new Select().from(DBOrderItem.class).where("orderMobileId = ?", orderMid).execute().size();
    }

    @Test
    public void heldOrderArrivesWithItsLines() throws Exception {
        // Order 901 has no lock row, so the receiver writes its single line back.
        assertEquals(1, receivedLines(901L, heldOrderSentAndItsLinesGone(901L)));
    }

    @Test
    public void registerHoldingTheLockKeepsItsOwnVersion() throws Exception {
        // Lock ids stay in a static cache, so this order has its own id.
        String message = heldOrderSentAndItsLinesGone(911L);
        // A lock held under this device's own name makes the receiver keep its own version, so the
        // deleted line stays gone.
        new DBEntityLock(911L, ICDevice.getDeviceName()).saveWithoutRelations();
        assertEquals(0, receivedLines(911L, message));
    }
}
