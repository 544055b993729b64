package com.velmeren.UI.Modules.Restaurant;

import static org.junit.Assert.assertEquals;

import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.Syncronization.Specific.ModifiersUpdateTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Collections;

/** I4: a modifier turned off for the register is sent as a bare array, available online still, off the register. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModifierUpdateRequestTest {
    @Test
    public void modifierOffTheRegisterIsSentAsABareArray() throws Exception {
        DBMenuModifier modifier = new DBMenuModifier();
        modifier.serverId = 1;
        modifier.isNotForSale = true;
        modifier.availableOnline = true;

        ModifiersUpdateTask task = new ModifiersUpdateTask(Collections.singletonList(modifier), null);
        Method body = ModifiersUpdateTask.class.getDeclaredMethod("getRequestBody");
        body.setAccessible(true);

        assertEquals("[{\"AvailableOnRegister\":false,\"AvailableOnline\":true,\"ModifierId\":1}]", body.invoke(task));
    }
}
