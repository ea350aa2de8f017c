/*
 * Runs the driver's read loop on its own thread over an empty input stream, which reads as end of
 * stream at once. It then checks that the loop ended by itself and that its last broadcast is a
 * disconnect carrying the device address.
 */
package com.zenverex.sdk.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The SPP driver's read loop.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesirBluetoothDriverTest {

    @Test
    public void aStreamClosedByTheGamepadEndsTheDriverWithADisconnectBroadcast() throws Exception {
        GamesirService service = Robolectric.setupService(GamesirService.class);
        // Empty input makes the first read return -1, as a stream closed from the other end would.
        GamesirBluetoothDriver driver = new GamesirBluetoothDriver("Gamesir-G2", new ByteArrayInputStream(new byte[0]),
                new ByteArrayOutputStream(), true, service, "AA:BB:CC:DD:EE:02");

        Thread thread = new Thread(driver);
        thread.start();
        // join waits at most 10 s. A thread still alive after that counts as a loop that did not
        // end.
        thread.join(10000);
        boolean ended = !thread.isAlive();
        // Clearing running after the check lets a loop that did not end stop, instead of outliving
        // the test.
        driver.running = false;

        assertTrue(ended);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the one checked, since the disconnect is expected to be the
        // driver's final broadcast.
        assertEquals("spp_disconnect", sent.get(sent.size() - 1).getAction());
        assertEquals("AA:BB:CC:DD:EE:02", sent.get(sent.size() - 1).getStringExtra("connect_driver"));
    }
}
