/*
 * Runs the SPP driver on its own thread against in-memory streams, waits up to ten seconds for it
 * to return, and then checks what it produced. One test gives it an empty input and expects the
 * last broadcast to be a disconnect naming the driver's address. The other feeds twelve zero bytes
 * and expects the pad index passed to `onAxis` to match the player slot for pad 0. Each test
 * clears `driver.running` after the join, so a thread still alive after the timeout has its flag
 * cleared.
 */
package com.zenverex.sdk.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.zenverex.sdk.bluetooth.model.AxisEvent;
import com.zenverex.sdk.bluetooth.util.GamepadEventRouter;
import com.zenverex.sdk.bluetooth.util.SlotAllocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The SPP driver's read loop.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesirBluetoothDriverTest {

    @Test
    public void aStreamClosedByTheGamepadEndsTheDriverWithADisconnectBroadcast() throws Exception {
        GamesirService service = Robolectric.setupService(GamesirService.class);
        // An empty `ByteArrayInputStream` reports end of stream on the very first read.
        GamesirBluetoothDriver driver = new GamesirBluetoothDriver("Gamesir-G2", new ByteArrayInputStream(new byte[0]),
                new ByteArrayOutputStream(), true, service, "AA:BB:CC:DD:EE:02");

        Thread thread = new Thread(driver);
        thread.start();
        // The join waits at most 10000 ms. A driver that never returns leaves the thread alive and
        // fails the assertion instead of hanging the test.
        thread.join(10000);
        boolean ended = !thread.isAlive();
        driver.running = false;

        assertTrue(ended);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so earlier broadcasts sent during the run do not
        // matter.
        assertEquals("spp_disconnect", sent.get(sent.size() - 1).getAction());
        assertEquals("AA:BB:CC:DD:EE:02", sent.get(sent.size() - 1).getStringExtra("connect_driver"));
    }

    @Test
    public void aReportsAxisEventCarriesThePadsSlot() throws Exception {
        final List<Integer> indexes = new ArrayList<Integer>();
        // Only `onAxis` records anything. It stores the pad index, and every other callback is
        // ignored.
        GamepadEventRouter.GamepadListener listener = new GamepadEventRouter.GamepadListener() {
            public void onKeyDown(int gamepadIndex, KeyEvent event) {
            }

            public void onKeyUp(int gamepadIndex, KeyEvent event) {
            }

            public void onAxis(int gamepadIndex, AxisEvent event) {
                indexes.add(gamepadIndex);
            }

            public void onTouch(int gamepadIndex, int x, int y, int action) {
            }

            public void onTouchMove(int gamepadIndex, int x, int y, int point) {
            }

            public void onMotion(int gamepadIndex, int x, int y, int action, int point) {
            }

            public void onReset(int gamepadIndex) {
            }
        };
        // The listener is added through a static call before the driver starts, and removed
        // afterwards so it does not reach later tests.
        GamepadEventRouter.addListener(listener);
        GamesirService service = Robolectric.setupService(GamesirService.class);
        // Twelve zero bytes followed by end of stream. If no axis event arrives, `indexes.get(0)`
        // throws and the test fails.
        GamesirBluetoothDriver driver = new GamesirBluetoothDriver("Gamesir-G2", new ByteArrayInputStream(new byte[12]),
                new ByteArrayOutputStream(), true, service, "AA:BB:CC:DD:EE:03");

        Thread thread = new Thread(driver);
        thread.start();
        thread.join(10000);
        driver.running = false;
        GamepadEventRouter.removeListener(listener);

        // the driver reports its pad as pad 0, which holds a player slot from 1 to 4
        assertEquals(SlotAllocator.acquireSlot(0), (int) indexes.get(0));
    }
}
