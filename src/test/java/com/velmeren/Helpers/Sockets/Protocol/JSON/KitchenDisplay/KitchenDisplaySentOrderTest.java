package com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.DisplayConnection;
import com.velmeren.R;
import com.velmeren.UI.Modules.KitchenDisplay.KitchenDisplayOrdersFragment;
import com.velmeren.UI.Modules.KitchenDisplay.Order.OrderInfo;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The register's kitchen display server saves a display that connects as a kitchen device and sends it the order sent to the kitchen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KitchenDisplaySentOrderTest {
    /**
     * The singleton server, stopped in tearDown so later tests can start it again.
     */
    private final KitchenDisplayServer register = KitchenDisplayServer.getInstance();

    @After
    public void tearDown() {
        register.stop();
        UserSession.getInstance().setCurrentCompanyId(0);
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
        // Opened only to learn a free port, which the server then binds through the setting.
        try (ServerSocket free = new ServerSocket(0)) {
            Settings.putInt("KITCHEN_DISPLAY_SERVER_PORT_KEY", free.getLocalPort());
        }
        register.start();
        // Waits for up to 100 × 20 ms = 2 s for the server to report running.
        for (int i = 0; i < 100 && !register.isRunning(); i++) {
            Thread.sleep(20);
        }

        KitchenDisplayProtocol.HandshakeMessage handshake = new KitchenDisplayProtocol.HandshakeMessage(1);
        handshake.setRequest(KitchenDisplayProtocol.HandshakeMessage.Request.ORDER_LIST);
        try (DisplayConnection display = new DisplayConnection(Settings.getInt("KITCHEN_DISPLAY_SERVER_PORT_KEY", 0), new KitchenDisplayProtocol(), handshake)) {
            // The first order list shows the handshake was handled; only after it is the device
            // row for the loopback address checked.
            display.readUntil("OrderListMessage");
            assertNotNull(DBKitchenDisplayDevice.getDeviceWithAddress("127.0.0.1"));

            DBOrder order = new DBOrder();
            order.addProductService(latte, false, true);
            register.notifyClientsAboutUpdate(order);
            // The next order list carries the new order first, and its first kitchen item is named
            // under itemName.
            JSONObject sent = display.readUntil("OrderListMessage").getJSONArray("ORDER_INFOS_KEY").getJSONObject(0);
            assertEquals("Cafe Latte", sent.getJSONArray("KITCHEN_ORDER_ITEMS_KEY").getJSONObject(0).getString("itemName"));
        }
    }

    /** Settings from the register without company data: the display still takes the device settings they carry. */
    @Test
    public void deviceSettingsWithoutCompanyDataAreSaved() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // Only the device table is cleared, so currentDisplayDevice below reflects what the
        // message saves.
        Cache.openDatabase().execSQL("DELETE FROM DBKitchenDisplayDevice");
        // Built for the loopback address but not saved; its name can reach the database only
        // through the message.
        DBKitchenDisplayDevice grill = new DBKitchenDisplayDevice("127.0.0.1");
        grill.name = "Grill screen";

        // Null is passed for the company data.
        KitchenDisplayProtocol.SettingsMessage sent = new KitchenDisplayProtocol.SettingsMessage(null, grill);
        sent.onSend();
        // Parsing toString() back into a new message stands for the display receiving it over the
        // wire.
        new KitchenDisplayProtocol.SettingsMessage(sent.toString()).onReceive();
        // Runs any main-thread work onReceive posted before the device is read back.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Grill screen", DBKitchenDisplayDevice.currentDisplayDevice().name);
    }

    /** A batch from the register whose first order, on screen without items, is unchanged: the next order of the batch is still shown and saved. */
    @Test
    public void orderAfterAnUnchangedEmptyOrderInTheBatchIsShownAndSaved() throws Exception {
        // setup() takes the activity through its lifecycle, so a fragment can be committed to it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        for (String table : new String[]{"DBOrder", "DBOrderItem", "DBCompany", "DBProductService", "DBKitchenDisplay", "DBKitchenDisplayDevice", "DBKitchenOrderItem"}) {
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
        DBKitchenDisplayDevice device = DBKitchenDisplayDevice.currentDisplayDevice();

        // The register's orders as it sends them to this display: one without kitchen items, one with a latte.
        OrderInfo emptyOrder = new OrderInfo(new DBOrder(), device);
        DBOrder latteOrder = new DBOrder();
        latteOrder.addProductService(latte, false, true);
        // The batch order matters: the empty order comes first and the latte order second.
        KitchenDisplayProtocol.OrderListMessage sent = new KitchenDisplayProtocol.OrderListMessage(Arrays.asList(emptyOrder, new OrderInfo(latteOrder, device)));

        // The display shows the empty order, saved from before, when it opens.
        new OrderInfo(sent.getJSONArray("ORDER_INFOS_KEY").getJSONObject(0)).save();
        KitchenDisplayOrdersFragment orders = new KitchenDisplayOrdersFragment();
        // Not laid out: this build's kitchen_display_border drawable is a plain shape, which the order cells cast to a layer list.
        activity.findViewById(android.R.id.content).setVisibility(View.GONE);
        // commitNow attaches the fragment synchronously, so its view exists when the adapter is
        // read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commitNow();
        // Advances the main looper clock by 2 s, so delayed work the fragment posts while loading
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // onSend prepares the outgoing message before its string is parsed as the received copy.
        sent.onSend();
        KitchenDisplayProtocol.OrderListMessage received = new KitchenDisplayProtocol.OrderListMessage(sent.toString());
        received.onReceive();
        // Runs main-thread work from onReceive before the orders are handed to the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // As the display screen (KitchenDisplayFragment) hands the received orders to its orders grid.
        Method onOrderInfoReceived = KitchenDisplayOrdersFragment.class.getDeclaredMethod("onOrderInfoReceived", List.class);
        onOrderInfoReceived.setAccessible(true);
        // The private handler is invoked with the parsed order infos, through reflection.
        onOrderInfoReceived.invoke(orders, received.getOrderInfos());

        // mobileId as text, the form getOrderId is compared with and the form used in the query
        // below.
        String latteOrderId = latteOrder.mobileId.toString();
        Adapter shown = ((AdapterView<?>) orders.getView().findViewById(R.id.single_queue_grid_view)).getAdapter();
        boolean isShown = false;
        for (int i = 0; i < shown.getCount(); i++) {
            // Ors over every adapter item, so the latte order counts as shown at any position.
            isShown |= latteOrderId.equals(((OrderInfo) shown.getItem(i)).getOrderId());
        }
        assertTrue("the latte order is shown", isShown);
        // Checks that the latte order was saved, not only shown.
        assertTrue("the latte order is saved", new Select().from(DBOrder.class).where("mobileId = ?", latteOrderId).exists());
    }
}
