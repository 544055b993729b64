/*
 * Checks that the local device manager still reports the service's card reader state when the
 * service is bound only after its binder wait has run out. The private shortTimeout is cut to 50
 * ms through reflection, Robolectric hands a binder wrapping a proxy DeviceManager to any bind of
 * DeviceManagerService, and the test reads the state, waits past the timeout, binds and polls
 * until the state matches the service's Connecting. The timeout is restored and the scope
 * cancelled in finally whatever the outcome.
 */
package com.adyen.ipp.cardreader.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.adyen.ipp.cardreader.api.device.CardReaderState;
import com.adyen.ipp.cardreader.api.device.DeviceManager;
import com.adyen.ipp.cardreader.api.device.dock.DockState;
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;
import com.adyen.ipp.core.logging.api.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.StateFlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The card reader's connection state as the app sees it through the device manager service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceManagerLocalTest {

    @Test
    public void connectionStateFollowsTheServiceBoundAfterTheBinderTimeout() throws Exception {
        Field shortTimeout = DeviceManagerLocalKt.class.getDeclaredField("shortTimeout");
        shortTimeout.setAccessible(true);
        // The original value is kept so the finally block can put it back for other tests;
        // Kotlin's Duration is held as a long, which is why getLong and setLong work on it.
        long timeout = shortTimeout.getLong(null);
        // The wait for the binder is shortened, so the bind below comes after it.
        shortTimeout.setLong(null, DurationKt.toDuration(50, DurationUnit.MILLISECONDS));
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
        try {
            // The proxy service answers only the two state getters with fixed flows and returns
            // null for every other method.
            Object connecting = StateFlowKt.MutableStateFlow(CardReaderState.Connecting.INSTANCE);
            Object noDock = StateFlowKt.MutableStateFlow(DockState.Disconnected.INSTANCE);
            DeviceManager service = (DeviceManager) Proxy.newProxyInstance(DeviceManager.class.getClassLoader(),
                    new Class<?>[]{DeviceManager.class},
                    (proxy, method, args) -> method.getName().equals("getConnectionState") ? connecting
                            : method.getName().equals("getDockConnectionState") ? noDock : null);
            // Every dispatcher the binder asks for is the default one, so its work runs off the
            // test thread.
            CoroutineDispatcherProvider dispatchers = (CoroutineDispatcherProvider) Proxy.newProxyInstance(
                    CoroutineDispatcherProvider.class.getClassLoader(), new Class<?>[]{CoroutineDispatcherProvider.class},
                    (proxy, method, args) -> Dispatchers.getDefault());
            Logger logger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[]{Logger.class},
                    (proxy, method, args) -> null);
            Application application = RuntimeEnvironment.getApplication();
            shadowOf(application).setComponentNameAndServiceForBindService(
                    new ComponentName(application, DeviceManagerService.class),
                    new DeviceManagerService.DeviceManagerBinderImpl(service, logger, dispatchers));

            DeviceManagerLocal manager = new DeviceManagerLocal(application, scope);
            // The first read of the state comes before any service is bound.
            manager.getConnectionState();
            Thread.sleep(300);
            manager.bindService();
            // Running the main looper's queued work delivers the service connection, which
            // Robolectric posts there.
            shadowOf(Looper.getMainLooper()).idle();

            // Polls up to 100 times at 20 ms, about two seconds, because the update may arrive on
            // another thread.
            for (int i = 0; i < 100 && manager.getConnectionState().getValue() != CardReaderState.Connecting.INSTANCE; i++) {
                Thread.sleep(20);
            }
            assertEquals(CardReaderState.Connecting.INSTANCE, manager.getConnectionState().getValue());
        } finally {
            CoroutineScopeKt.cancel(scope, null);
            shortTimeout.setLong(null, timeout);
        }
    }
}
