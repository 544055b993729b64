/*
 * Runs both ends in one JVM. LoopbackServer accepts on a free port and hands each connection to
 * CustomerDisplayServer's channel, while the CustomerDisplayClient singleton gets that port
 * through DBCustomerDisplay. The register's current order is fixed in setUp, and sendTip sets the
 * client's order id, sends the tip, waits, and returns the sticky broadcasts for the tips action.
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.Helpers.Sockets.LoopbackServer;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.List;

/** Customer display: the display's client sends a tip for the register's current order over TCP; one for another order is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomerDisplayTipTest {
    /**
     * The broadcast action checked for a received tip; its sticky intents are what sendTip
     * returns.
     */
    private static final String TIPS = "CUSTOMER_DISPLAY_TIPS_DID_ARRIVE";
    private ServerSocket socket;

    @Before
    public void setUp() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        CustomerDisplayServer register = CustomerDisplayServer.getInstance();
        socket = LoopbackServer.start(register::createClientChannel);
        DBCustomerDisplay.setServerPort(socket.getLocalPort());
        // Only tips for order id 500 should reach the register.
        register.setCurrentOrderMobileId("500");
    }

    @After
    public void tearDown() throws Exception {
        // Closing the listening socket ends LoopbackServer's accept loop.
        socket.close();
    }

    private static List<Intent> sendTip(String orderId, double tip) throws Exception {
        CustomerDisplayClient.getInstance().setCurrentOrderMobileId(orderId);
        CustomerDisplayClient.getInstance().sendTip(new OrderInfo(new JSONObject().put("ORDER_ID_KEY", orderId)), tip);
        // Waits a fixed 100 × 10 ms, idling the main looper each time, with no early exit, so a
        // missing broadcast is seen only after the full wait.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return BroadcastManager.stickyBroadcastIntentsFor(TIPS);
    }

    @Test
    public void tipForTheCurrentOrderReachesTheRegister() throws Exception {
        // 499 doesn't match 500, and with no sticky intent yet the lookup returns null rather than
        // an empty list.
        assertNull(sendTip("499", 1.5));

        List<Intent> tips = sendTip("500", 2.5);
        // Exactly one intent, because the refused tip added none.
        assertEquals(1, tips.size());
        // Reads the tip extra with a default of 0 and compares within 0.001.
        assertEquals(2.5, tips.get(0).getDoubleExtra("CUSTOMER_DISPLAY_TIP_KEY", 0), 0.001);
    }
}
