package com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.DisplayConnection;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

/** N8: the register's kitchen display server saves a display that connects as a kitchen device and sends it the order sent to the kitchen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KitchenDisplaySentOrderTest {
    private final KitchenDisplayServer register = KitchenDisplayServer.getInstance();

    @After
    public void tearDown() {
        register.stop();
        ActiveAndroid.dispose();
    }

    @Test
    public void orderSentToTheKitchenReachesTheDisplay() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        for (String table : new String[]{"DBOrder", "DBOrderItem", "DBCompany", "DBProductService", "DBKitchenDisplay", "DBKitchenDisplayDevice"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.save();
        DBProductService latte = new DBProductService();
        latte.serverId = 2;
        latte.name = "Cafe Latte";
        latte.price = 4.25;
        latte.save();
        try (ServerSocket free = new ServerSocket(0)) {
            Settings.putInt("KITCHEN_DISPLAY_SERVER_PORT_KEY", free.getLocalPort());
        }
        register.start();
        for (int i = 0; i < 100 && !register.isRunning(); i++) {
            Thread.sleep(20);
        }

        KitchenDisplayProtocol.HandshakeMessage handshake = new KitchenDisplayProtocol.HandshakeMessage(1);
        handshake.setRequest(KitchenDisplayProtocol.HandshakeMessage.Request.ORDER_LIST);
        try (DisplayConnection display = new DisplayConnection(Settings.getInt("KITCHEN_DISPLAY_SERVER_PORT_KEY", 0), new KitchenDisplayProtocol(), handshake)) {
            display.readUntil("OrderListMessage");
            assertNotNull(DBKitchenDisplayDevice.getDeviceWithAddress("127.0.0.1"));

            DBOrder order = new DBOrder();
            order.addProductService(latte, false, true);
            register.notifyClientsAboutUpdate(order);
            JSONObject sent = display.readUntil("OrderListMessage").getJSONArray("ORDER_INFOS_KEY").getJSONObject(0);
            assertEquals("Cafe Latte", sent.getJSONArray("KITCHEN_ORDER_ITEMS_KEY").getJSONObject(0).getString("itemName"));
        }
    }
}
