/*
 * Covers the game-facing side of IotService. Its binder, cast to IGamepadAppService, takes named
 * events, and the results arrive as Bundles through an IResultCallback into answer[0], which await
 * polls. The cases cover: a registered daemon and the gamepad state when the vendor's plug-in
 * cannot be had; isAuthorizeGamepad matching the Bluetooth device name against the auth rules; a
 * name in HID mode that gets its dialog only once; and loadAuthInfo answering without consent.
 */
package com.vivo.iotserver.gamepad;

import static com.vivo.iotserver.HostSupport.await;
import static com.vivo.iotserver.HostSupport.consent;
import static com.vivo.iotserver.HostSupport.daemon;
import static com.vivo.iotserver.HostSupport.game;
import static com.vivo.iotserver.HostSupport.gamepad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.vivo.iot.iotservice.IGamepadAppService;
import com.vivo.iot.iotservice.IResultCallback;
import com.vivo.iot.iotservice.entity.GameApp;
import com.vivo.iot.iotservice.entity.GamepadInfo;
import com.vivo.iotserver.HostSupport;
import com.vivo.iotserver.service.IotService;

import java.util.Map;

import example.daemon.GameDaemon;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GamepadAppStubTest {
    @Rule
    public HostSupport.DeviceApi server = new HostSupport.DeviceApi();

    /**
     * A one-slot holder; the callback overwrites it with each result, and tests clear it before
     * each call.
     */
    private final Bundle[] answer = new Bundle[1];
    private final IResultCallback callback = new IResultCallback.Stub() {
        @Override
        public void onResult(Bundle result) {
            answer[0] = result;
        }
    };

    @After
    public void tearDown() {
        // GamepadAppStub is a singleton, so each test removes any daemon it registered.
        GamepadAppStub.getInstance().unregisterDaemon(null);
    }

    private IGamepadAppService bind() {
        Intent intent = new Intent(HostSupport.app(), IotService.class);
        // onBind on the in-process service returns the stub object itself, so it can be cast
        // without IPC.
        IBinder binder = Robolectric.buildService(IotService.class, intent).create().get().onBind(intent);
        return (IGamepadAppService) binder;
    }

    private Bundle isAuthorize(GameApp game, String name) throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:00:00:01");
        // The shadow device's name is what the authorization matches against the rules.
        shadowOf(device).setName(name);
        Bundle data = new Bundle();
        data.putParcelable("device", device);
        // Cleared so that await waits for this call's answer and not an earlier one.
        answer[0] = null;
        bind().onEventWithCallback("isAuthorizeGamepad", game, null, data, callback);
        return await(() -> answer[0]);
    }

    @Test
    public void theRegisteredDaemonLearnsTheGamepadStateWhenItsPluginCannotBeHad() throws Exception {
        consent(true);
        GameApp game = game("com.example.game", 1);
        // Nothing is served for pad-j9, which is how the plug-in for this pad becomes
        // unobtainable.
        GamepadInfo pad = gamepad("pad-j9", "P9", "Pad 9", "AA:BB:CC:00:00:09");
        IGamepadAppService service = bind();

        GameDaemon daemon = daemon(game, pad);

        assertTrue(daemon.events.contains("gamepadStateChanged"));
        // Returning null until the state reads 1002 keeps await polling while the host gives up on
        // the plug-in.
        assertEquals(Integer.valueOf(1002), await(() -> {
            int state = service.query("getGamepadState", game, pad, null).getInt("state");
            return state == 1002 ? state : null;
        }));
    }

    @Test
    public void aGamepadMatchingAnAuthRuleIsAuthorizedWithItsVendorModelAndName() throws Exception {
        Bundle result = isAuthorize(game("com.example.game", 2), "vivo_GP2031");

        assertTrue(result.getBoolean("authorize"));
        assertEquals("vivo", result.getString("vendor"));
        assertEquals("GP2031", result.getString("model"));
        assertEquals("vivo gamepad", result.getString("name"));
    }

    @Test
    public void aHidModeGamepadInFrontIsNotAuthorizedAndGetsTheHidDialogOnceADay() throws Exception {
        // The adapter is on for this case only, before the HID-mode name is checked.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Bundle result = isAuthorize(game("com.example.game", 1), "iQOO_iGP2031_A");

        assertFalse(result.getBoolean("authorize"));
        // The name is recognised as a known vendor's but is not authorized.
        assertTrue(result.getBoolean("authVendor"));
        // The dialog is shown asynchronously, so the test polls until it is up.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Resetting the shadow clears the latest dialog, so a null afterwards proves the second
        // check showed none.
        ShadowDialog.reset();
        isAuthorize(game("com.example.game", 1), "iQOO_iGP2031_A");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutConsentTheDaemonGetsTheVendorPatternsButNoAuthRules() throws Exception {
        consent(false);
        bind().onEventWithCallback("loadAuthInfo", null, null, null, callback);

        Bundle result = await(() -> answer[0]);
        // Without consent the reply says the auth rules are not from the network and omits them
        // entirely.
        assertFalse(result.getBoolean("isAuthNetwork"));
        assertNull(result.getParcelableArrayList("authInfos"));
        // regexMap maps each name pattern to its vendor string, and it is sent even without
        // consent.
        assertEquals("gamesir", ((Map<?, ?>) result.getSerializable("regexMap")).get("Gamesir.*"));
    }
}
