/*
 * Two tests of how modifier availability changes are sent to the back office. The first builds a
 * ModifiersUpdateTask for one modifier that is off the register and online, and calls its private
 * getRequestBody through reflection to compare the JSON text exactly. The second sets up
 * ActiveAndroid on its own database holding only DBMenuModifier, starts a local back office, and
 * saves one changed modifier through the adapter's private onSave. It then marks a second modifier
 * as changed while that request is in flight, and checks that only the first was sent and stored
 * while the second stays queued.
 */
package com.velmeren.UI.Modules.Restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.sun.net.httpserver.HttpServer;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.Helpers.TestBackOffice;
import com.velmeren.Syncronization.Specific.ModifiersUpdateTask;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Adapters.MenuProductModifiersAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A modifier turned off for the register is sent as a bare array, available online still, off the register. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModifierUpdateRequestTest {
    @Test
    public void modifierOffTheRegisterIsSentAsABareArray() throws Exception {
        DBMenuModifier modifier = new DBMenuModifier();
        modifier.serverId = 1;
        modifier.isNotForSale = true;
        modifier.availableOnline = true;

        // The task is only built here and never run, so no server is needed.
        ModifiersUpdateTask task = new ModifiersUpdateTask(Collections.singletonList(modifier), null);
        // getDeclaredMethod finds the private method, and setAccessible lifts the access check so
        // it can be invoked.
        Method body = ModifiersUpdateTask.class.getDeclaredMethod("getRequestBody");
        body.setAccessible(true);

        // The comparison is on exact text, so key order and field set both matter; isNotForSale
        // true comes out as AvailableOnRegister false.
        assertEquals("[{\"AvailableOnRegister\":false,\"AvailableOnline\":true,\"ModifierId\":1}]", body.invoke(task));
    }

    @Test
    public void modifierToggledDuringAnUpdateStaysQueuedForTheNextSave() throws Exception {
        // A database of its own, holding just the modifier table, keeps this test apart from the
        // company databases the other tests use.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("modifier-update-test.db").addModelClasses(DBMenuModifier.class).create(), false);
        // The list is synchronized because the server thread adds to it while the test thread
        // reads it.
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = TestBackOffice.start("catalog/menu/modifier/update", body -> {
            bodies.add(body);
            return "{\"isSuccess\":true,\"statusCode\":0,\"message\":\"\",\"data\":[]}";
        });
        try {
            DBMenuModifier espresso = modifier(1);
            DBMenuModifier milk = modifier(2);
            MenuProductModifiersAdapter adapter = new MenuProductModifiersAdapter(RuntimeEnvironment.getApplication(),
                    new ArrayList<>(Arrays.asList(espresso, milk)), null);
            Method save = MenuProductModifiersAdapter.class.getDeclaredMethod("onSave");
            save.setAccessible(true);

            // Espresso is toggled and saved; milk is toggled while that update is on its way.
            adapter.mChangedItems.add(espresso);
            // onSave sends the items in mChangedItems at this moment, espresso only.
            save.invoke(adapter);
            // Milk is added after onSave returns, while the espresso request is still pending.
            adapter.mChangedItems.add(milk);
            // Espresso gets a database id once it is stored after the back office's reply; the
            // loop idles the main looper and sleeps 10 ms per round, for at most about 5 s.
            for (int i = 0; i < 500 && espresso.getId() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            // Exactly one request was made, and it carried espresso alone.
            assertEquals(Collections.singletonList("[{\"AvailableOnRegister\":false,\"AvailableOnline\":true,\"ModifierId\":1}]"), bodies);
            // Espresso is gone from the change set once its update completes; milk is still there
            // for the next save.
            assertEquals(Collections.singleton(milk), adapter.mChangedItems);
            assertNull("milk is not stored before the back office has it", milk.getId());
        } finally {
            TestBackOffice.stop(server);
            ActiveAndroid.dispose();
        }
    }

    /**
     * Builds an unsaved modifier that is off the register and available online.
     */
    private static DBMenuModifier modifier(int serverId) {
        DBMenuModifier modifier = new DBMenuModifier();
        modifier.serverId = serverId;
        modifier.isNotForSale = true;
        modifier.availableOnline = true;
        return modifier;
    }
}
