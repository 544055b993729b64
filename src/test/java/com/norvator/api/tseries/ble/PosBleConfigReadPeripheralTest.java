/*
 * Checks that PosBleConfigReadPeripheral.getPortConfig returns null instead of a config when the
 * read through its connector fails. One test uses a plain BleConnector; the other uses a connector
 * whose read gives 0 bytes while the calling thread is already interrupted.
 */
package com.norvator.api.tseries.ble;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvator.api.tseries.connector.BleConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A port config read that fails is reported as no config, as PosBleConfigPeripheral does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PosBleConfigReadPeripheralTest {
    @Test
    public void failedReadGivesNoConfig() {
        PosBleConfigReadPeripheral peripheral = new PosBleConfigReadPeripheral("00:11:22:33:44:55", 1);
        peripheral.setConnector(new BleConnector());

        assertNull(peripheral.getPortConfig());
    }

    @Test
    public void interruptedReadGivesNoConfigAndKeepsInterrupt() {
        PosBleConfigReadPeripheral peripheral = new PosBleConfigReadPeripheral("00:11:22:33:44:55", 1);
        peripheral.setConnector(new BleConnector() {
            @Override
            public void requestRead() {
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                // The read returns no bytes, so no config data ever arrives.
                return 0;
            }
        });

        // The interrupt is set before getPortConfig runs, and the next assertion checks that the
        // call leaves the flag set rather than clearing it.
        Thread.currentThread().interrupt();
        try {
            assertNull(peripheral.getPortConfig());
            assertTrue(Thread.currentThread().isInterrupted());
        } finally {
            // Thread.interrupted clears the flag, so it does not carry into later tests that run
            // on the same thread.
            Thread.interrupted();
        }
    }
}
