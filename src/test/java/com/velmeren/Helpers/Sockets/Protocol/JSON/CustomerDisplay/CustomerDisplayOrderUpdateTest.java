/*
 * Seeds company database 1 with a company, one enabled DBCustomerDisplay and a product. It takes a
 * free port, then calls start on the customer display server twice: first without the manual flag,
 * which must leave it stopped, and then with it. A DisplayConnection plays the display with a
 * handshake asking for order updates. The test pushes an in-memory order through
 * notifyClientsAboutUpdate and reads updates until one with items arrives. Because the server is a
 * singleton, tearDown stops it and clears the manual flag.
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Sockets.DisplayConnection;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

/** The register's customer display server starts only when started by hand (no presentation screen here); a display that connects and asks for order updates gets the sale's lines. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomerDisplayOrderUpdateTest {
    /**
     * The singleton instance, so the same server object is shared with every other test in the
     * JVM.
     */
    private final CustomerDisplayServer register = CustomerDisplayServer.getInstance();

    @After
    public void tearDown() {
        register.stop();
        // Clears the static flag so a later test doesn't find the server startable by hand.
        CustomerDisplayServer.setStartedManually(false);
        ActiveAndroid.dispose();
    }

    @Test
    public void startedServerSendsTheSaleToTheDisplay() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        for (String table : new String[]{"DBOrder", "DBOrderItem", "DBCompany", "DBProductService", "DBCustomerDisplay"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.save();
        DBCustomerDisplay display = new DBCustomerDisplay();
        display.companyId = 1;
        display.isEnabled = true;
        display.save();
        DBProductService latte = new DBProductService();
        latte.serverId = 2;
        latte.name = "Cafe Latte";
        latte.price = 4.25;
        latte.save();
        // Opened only to learn a free port, and closed before the server binds that port.
        try (ServerSocket free = new ServerSocket(0)) {
            DBCustomerDisplay.setServerPort(free.getLocalPort());
        }

        register.start();
        // Gives a start that should not happen 300 ms before checking.
        Thread.sleep(300);
        assertFalse(register.isRunning());
        CustomerDisplayServer.setStartedManually(true);
        register.start();
        // Waits for up to 100 × 20 ms = 2 s for the server to report running.
        for (int i = 0; i < 100 && !register.isRunning(); i++) {
            Thread.sleep(20);
        }

        CustomerDisplayProtocol protocol = new CustomerDisplayProtocol();
        CustomerDisplayProtocol.HandshakeMessage handshake = new CustomerDisplayProtocol.HandshakeMessage();
        handshake.setRequest(CustomerDisplayProtocol.HandshakeMessage.Request.ORDER_UPDATES);
        try (DisplayConnection client = new DisplayConnection(DBCustomerDisplay.getServerPort(), protocol, handshake)) {
            // Skips any other messages until the server's SettingsMessage, which comes before the
            // order is sent.
            client.readUntil("SettingsMessage");
            for (int i = 0; i < 100 && !register.hasConnectedClients(); i++) {
                Thread.sleep(20);
            }
            // Runs main-thread work posted while the client connected.
            shadowOf(Looper.getMainLooper()).idle();

            DBOrder order = new DBOrder();
            order.addProductService(latte, false, true);
            register.notifyClientsAboutUpdate(order, false);
            CustomerDisplayProtocol.OrderUpdateMessage update = null;
            // Earlier updates may carry no items, so reading continues until one has lines. A
            // stuck read ends on the socket's 5-second timeout.
            while (update == null || update.getOrderInfo().getItemsInfo().isEmpty()) {
                // The raw JSON is turned back into a typed message by the same protocol, and
                // onReceive is called on it as a display would before getOrderInfo is read.
                update = (CustomerDisplayProtocol.OrderUpdateMessage) protocol.messageFromString(client.readUntil("OrderUpdateMessage").toString());
                update.onReceive();
            }
            assertEquals("Cafe Latte", update.getOrderInfo().getItemsInfo().get(0).getProductName());
        }
    }
}
