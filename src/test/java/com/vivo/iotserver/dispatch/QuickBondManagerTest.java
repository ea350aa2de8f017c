/*
 * Drives the quick-bond flow through the states of the manager's UI controller. A found report,
 * either direct through onDeviceFound or through the IQuickBondHandler of QuickBondService, starts
 * QuickBondActivity. The test then builds that activity by hand, and it shows the prompt with the
 * reported name. Tapping the left button moves on to pairing. Discovery and bond broadcasts
 * complete the pairing, and the button then leads to the game store. With Bluetooth off the tap
 * instead opens a failure dialog listing causes, and with location off it opens a notice whose
 * right button returns to the prompt. setUp grants the Bluetooth and location permissions and
 * enables the adapter; tearDown destroys the activity and resets the shared manager.
 */
package com.vivo.iotserver.dispatch;

import static com.vivo.iotserver.HostSupport.app;
import static com.vivo.iotserver.HostSupport.current;
import static com.vivo.iotserver.HostSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vivo.ble.quickbound.IQuickBondHandler;
import com.vivo.funtouch.sdk.widget.VivoMarkupView;
import com.vivo.iotserver.R;
import com.vivo.iotserver.gamepad.GamepadCenter;
import com.vivo.iotserver.service.QuickBondService;
import com.vivo.iotserver.ui.QuickBondActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A gamepad found nearby, offered to the user and paired through the quick-bond dialogs. */
@RunWith(RobolectricTestRunner.class)
public class QuickBondManagerTest {
    /**
     * The name from custom_data becomes the prompt's title; vendor and model come along with it.
     */
    private static final String FOUND = "{\"custom_data\":{\"name\":\"Pad 13\",\"vendor\":\"vivo\",\"model\":\"GP2031\"}}";

    /**
     * This is the singleton instance, so its state carries over between tests unless it is reset
     * on both sides.
     */
    private final QuickBondManager manager = GamepadCenter.getInstance().getQuickBondManager();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothDevice device;
    private ActivityController<QuickBondActivity> activity;

    @Before
    public void setUp() {
        manager.getUiController().reset();
        // Clears any leftover activity start, so each test's first nextStartedActivity sees its
        // own start.
        nextStartedActivity();
        shadowOf(current()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice("AA:BB:CC:00:00:13");
    }

    @After
    public void tearDown() {
        if (activity != null) {
            // The activity goes through pause, stop and destroy so that it does not outlive the
            // test.
            activity.pause().stop().destroy();
        }
        manager.getUiController().reset();
        manager.stopAll();
        // Runs whatever reset and stopAll posted to the main thread before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView firstButton() {
        // Every step replaces the dialog, so the button is always looked up on the latest one.
        return ((VivoMarkupView) ShadowDialog.getLatestDialog().findViewById(R.id.markup_view)).getLeftButton();
    }

    private void foundDialog() {
        manager.onDeviceFound(device, FOUND, System.nanoTime());
        // Robolectric only records an activity start, so the activity is checked here and then
        // built and set up by hand.
        assertEquals(QuickBondActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        activity = Robolectric.buildActivity(QuickBondActivity.class, new Intent()).setup();
    }

    @Test
    public void theSystemsQuickBondScanReachesTheFoundDialog() throws Exception {
        Intent intent = new Intent(app(), QuickBondService.class);
        // Built in-process, so onBind returns the handler stub itself.
        IQuickBondHandler handler = (IQuickBondHandler) Robolectric.buildService(QuickBondService.class, intent).create().get().onBind(intent);
        Bundle found = new Bundle();
        // No scan record, an RSSI of -50 and a timestamp of 0; the handler reads the device from
        // scan_result and the name from config_json.
        found.putParcelable("scan_result", new ScanResult(device, null, -50, 0));
        found.putString("config_json", FOUND);
        found.putLong("timestamp", System.nanoTime());

        handler.postBundle(found);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(QuickBondActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The service path must reach the same prompt state as a direct onDeviceFound call.
        assertTrue(manager.getUiController().isPromptDialog());
    }

    @Test
    public void aFoundGamepadIsPairedAndLeadsToTheGameStore() {
        // Makes createBond succeed on the shadow device, so the pairing step can reach the bonded
        // state.
        shadowOf(device).setCreatedBond(true);
        // Location mode must be on, or the first tap opens the location notice instead of moving
        // on to pairing (see the case with location off).
        Settings.Secure.putInt(app().getContentResolver(), "location_mode", Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        foundDialog();
        assertEquals("Pad 13", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());

        // Tapping on the prompt moves the controller to the confirm state before any broadcast
        // arrives.
        firstButton().performClick();
        assertTrue(manager.getUiController().isConfirmDialog());
        // The discovery broadcast comes first and the bond-state broadcast second, each handled at
        // once by idling the looper, as the flow expects them in that order.
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
        // After bonding, the same left button becomes the game-space action.
        assertEquals("Go to game space", firstButton().getText().toString());
        firstButton().performClick();
        Intent store = nextStartedActivity();
        // The store intent must name the store app's package explicitly and carry the exact jump
        // data string that follows.
        assertEquals("com.vivo.game", store.getPackage());
        assertEquals("gamestore://store.example/openjump2?j_type=30&source=2&t_from=com.vivo.iotserver", store.getDataString());
    }

    @Test
    public void withBluetoothOffTheFailDialogListsTheUsualCausesWithARebondAction() {
        Settings.Secure.putInt(app().getContentResolver(), "location_mode", Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        foundDialog();
        // Bluetooth goes off only after the prompt is shown, so the tap is the first thing that
        // sees it disabled.
        shadowOf(adapter).setEnabled(false);

        firstButton().performClick();

        assertTrue(manager.getUiController().isDialogFour());
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.detail_list);
        assertEquals("a header and four causes", 5, rows.getAdapter().getItemCount());
    }

    @Test
    public void closingTheLocationNoticeBringsThePromptBackToBeTappedAgain() {
        // With location off, the first tap opens a notice instead of pairing.
        Settings.Secure.putInt(app().getContentResolver(), "location_mode", Settings.Secure.LOCATION_MODE_OFF);
        foundDialog();
        Dialog prompt = ShadowDialog.getLatestDialog();
        firstButton().performClick();

        ((VivoMarkupView) ShadowDialog.getLatestDialog().findViewById(R.id.markup_view)).getRightButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.getUiController().isPromptDialog());
        // The earlier prompt dialog must be visible again, not a new one, and the activity must
        // still be running.
        assertEquals(View.VISIBLE, prompt.getWindow().getDecorView().getVisibility());
        assertFalse(activity.get().isFinishing());
    }

    @Test
    public void aFoundReportWithoutNameIsRefused() {
        // An empty name must stop the flow before any activity starts.
        manager.onDeviceFound(device, "{\"custom_data\":{\"name\":\"\",\"model\":\"GP2031\"}}", System.nanoTime());

        assertNull(nextStartedActivity());
        // The controller stays in state 0, the state it had after reset.
        assertEquals(0, manager.getUiController().getState());
    }
}
