/*
 * Starts the local sync server's channel on a loopback socket and points the client's settings at
 * it, so an order lock request makes a real TCP round trip. The lock helper waits on the test
 * thread by polling a one-slot array. While it waits it idles Robolectric's main looper, so
 * callbacks posted there can run. The first test locks one order from two devices in turn. The
 * second builds a hello message itself and parses its text back, first unchanged and then with a
 * lowered protocol version.
 */
package com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBEntityLock;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.LoopbackServer;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

/** Local sync between two registers on this machine: the client asks the server's channel for an order lock over TCP; the protocol version must match. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalSyncOrderLockTest {
    /**
     * Bound in setUp to a free port; the port is copied into Settings and the socket is closed
     * after each test.
     */
    private ServerSocket socket;

    @Before
    public void setUp() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        // Each test uses its own database file with just the lock and order models registered.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("local-sync-test.db").addModelClasses(DBEntityLock.class, DBOrder.class).create(), false);
        LocalSyncServer server = LocalSyncServer.getInstance();
        // Each connection the loopback server accepts is handed to a channel made by the singleton
        // sync server.
        socket = LoopbackServer.start(server::createClientChannel);
        // The client reads host and port from Settings, so both must be written before any lock
        // request is made.
        Settings.putString(LocalSyncServer.IP_ADDRESS_KEY, "127.0.0.1");
        Settings.putInt(LocalSyncServer.PORT_KEY, socket.getLocalPort());
    }

    @After
    public void tearDown() throws Exception {
        // Closing the socket and disposing ActiveAndroid keeps one test's server and database out
        // of the next.
        socket.close();
        ActiveAndroid.dispose();
    }

    /**
     * Returns the callback's data on success, the exception on failure, or null if neither arrives
     * within 500 polls of 10 ms (about five seconds).
     */
    private static Object lock(long orderMid, String device) throws Exception {
        // A one-element array lets the anonymous callback store a result that this method can read
        // afterwards.
        final Object[] result = new Object[1];
        LocalSyncClient.getInstance().setOrderLock(orderMid, true, device, new Callback() {
            @Override
            public void onSuccess(Object data) {
                result[0] = data;
            }

            @Override
            public void onError(Exception e) {
                result[0] = e;
            }
        });
        // Sleeping gives the socket threads time to work, and idling the main looper runs whatever
        // they posted to it; the loop stops as soon as the slot is filled.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void orderIsLockedForTheFirstRegisterAndRefusedToAnother() throws Exception {
        // The first request for order 77 succeeds and returns the order id, and the lock row
        // stored locally names the requesting device.
        assertEquals(77L, lock(77L, "Register 2"));
        assertEquals("Register 2", DBEntityLock.getLockInfoForEntity(77L).getDeviceName());

        // The same order requested from another device is refused through onError, and the message
        // names the device that holds it.
        Object refused = lock(77L, "Register 3");
        assertTrue(String.valueOf(refused), refused instanceof Exception
                && ((Exception) refused).getMessage().contains("already locked on device: 'Register 2'"));
    }

    @Test
    public void messageFromAnotherProtocolVersionIsRefused() throws Exception {
        LocalSyncProtocol.HelloMessage hello = new LocalSyncProtocol.HelloMessage();
        hello.setRequest(LocalSyncProtocol.HelloMessage.Request.OrderLock);
        // onSend is called before toString, as happens when a message goes out, so the text
        // matches what a sender produces.
        hello.onSend();
        LocalSyncProtocol protocol = new LocalSyncProtocol();
        assertTrue(protocol.messageFromString(hello.toString()) instanceof LocalSyncProtocol.HelloMessage);

        // Lowering the version by just one is enough for the parser to throw instead of returning
        // a message.
        hello.put("protocolVersion", hello.getInt("protocolVersion") - 1);
        try {
            protocol.messageFromString(hello.toString());
            fail("a register of another app version must not be understood");
        } catch (Exception expected) {
            // refused
        }
    }
}
