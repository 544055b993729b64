/*
 * Uses a separate kds-test.db, initialised with three model classes, instead of a company
 * database. LoopbackServer gives KitchenDisplayServer's channels a free port, which is saved in
 * the kitchen display port setting. The display side is a GettingUpdatesChannel running on a
 * daemon thread against 127.0.0.1. The test polls for the sticky order-info broadcast, then checks
 * that the server counts one client. tearDown closes the client socket first and drains the main
 * looper before disposing the database.
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.LoopbackServer;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.List;

/** Kitchen display: a display's client connects to the register's server over TCP, is registered and gets the order list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KitchenDisplayOrderListTest {
    private ServerSocket socket;
    /**
     * The display's channel, kept so tearDown can close its socket.
     */
    private KitchenDisplayClient.GettingUpdatesChannel channel;
    /**
     * The thread running the channel; it is a daemon, so it can't keep the JVM alive.
     */
    private Thread display;

    @Before
    public void setUp() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("kds-test.db")
                .addModelClasses(DBKitchenDisplayDevice.class, DBOrder.class, DBCompany.class).create(), false);
        KitchenDisplayServer register = KitchenDisplayServer.getInstance();
        socket = LoopbackServer.start(register::createClientChannel);
        // The port under which the display finds the loopback server.
        Settings.putInt("KITCHEN_DISPLAY_SERVER_PORT_KEY", socket.getLocalPort());
    }

    @After
    public void tearDown() throws Exception {
        // The display's channel ends first; what the register still has to handle of it runs before the database closes.
        if (channel.getSocket() != null) channel.getSocket().close();
        // Waits up to 2 s for the display thread to end after its socket is closed.
        display.join(2000);
        socket.close();
        // A short pause, then an idle, so main-thread work from the disconnect runs while the
        // database is still open.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        ActiveAndroid.dispose();
    }

    @Test
    public void displayIsRegisteredAndReceivesTheOrderList() throws Exception {
        KitchenDisplayClient client = KitchenDisplayClient.getInstance();
        // GettingUpdatesChannel is an inner class, so it is created through the client instance.
        channel = client.new GettingUpdatesChannel("127.0.0.1", new KitchenDisplayProtocol());
        display = new Thread(channel);
        display.setDaemon(true);
        display.start();
        List<Intent> orderLists = null;
        // Polls for up to 300 × 10 ms = 3 s; the loop stops as soon as a broadcast is found.
        for (int i = 0; i < 300 && orderLists == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            orderLists = BroadcastManager.stickyBroadcastIntentsFor("KITCHEN_DISPLAY_ORDER_INFO_DID_ARRIVE");
        }
        assertNotNull(orderLists);
        assertEquals(1, KitchenDisplayServer.getInstance().getConnectedClientsCount());
    }
}
