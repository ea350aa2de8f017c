/*
 * Covers the dialog that asks the user to consent to network use. showMobileDialogIfNeed needs
 * overlay permission. Without it, the host opens the overlay-permission settings for its own
 * package and shows a toast. With it, the dialog appears, and its left button records consent. The
 * home app reaches the same dialog through the binder of IotVhomeService, where the right button
 * cancels and leaves consent off.
 */
package com.vivo.iotserver.gamepad;

import static com.vivo.iotserver.HostSupport.await;
import static com.vivo.iotserver.HostSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import com.vivo.funtouch.sdk.widget.VivoMarkupView;
import com.vivo.iotserver.HostSupport;
import com.vivo.iotserver.R;
import com.vivo.iotserver.service.IotVhomeService;
import com.vivo.iotserver.util.IotServerUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The user's consent to network use, asked for in an overlay dialog. */
@RunWith(RobolectricTestRunner.class)
public class GamepadCenterTest {
    @Rule
    public HostSupport.DeviceApi server = new HostSupport.DeviceApi();

    private static TextView button(Dialog dialog, int index) {
        VivoMarkupView buttons = dialog.findViewById(R.id.markup_view);
        // Index 0 picks the left button and any other index picks the right one.
        return index == 0 ? buttons.getLeftButton() : buttons.getRightButton();
    }

    @Test
    public void withoutOverlayPermissionTheUserIsSentToItsSettings() {
        ShadowSettings.setCanDrawOverlays(false);

        GamepadCenter.getInstance().showMobileDialogIfNeed(0);
        // The settings start and the toast happen on the main thread, so it is idled before they
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = nextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", intent.getAction());
        assertEquals("package:com.vivo.iotserver", intent.getDataString());
        assertEquals("Allow IoT Server to display over other apps to use the gamepad", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreeingInTheConsentDialogAllowsNetworkUse() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);

        GamepadCenter.getInstance().showMobileDialogIfNeed(0);
        // The dialog appears asynchronously; await polls until the latest dialog exists.
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        button(dialog, 0).performClick();

        assertFalse(dialog.isShowing());
        // Agreeing both closes the dialog and turns consent on.
        assertTrue(IotServerUtils.isUserInstructionAllowed());
    }

    @Test
    public void theHomeAppAsksForTheDialogThroughItsServiceAndCancelKeepsNetworkUseOff() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = new Intent(HostSupport.app(), IotVhomeService.class);
        IBinder binder = Robolectric.buildService(IotVhomeService.class, intent).create().get().onBind(intent);
        // The parcel is built by hand: the binder's own descriptor as the interface token the stub
        // checks, then the long argument of the first method.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(binder.getInterfaceDescriptor());
        data.writeLong(0);

        // FIRST_CALL_TRANSACTION selects the interface's first method; flags 0 make it a two-way
        // call whose reply is not read.
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, Parcel.obtain(), 0);
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        assertEquals("Gamepad", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        button(dialog, 1).performClick();

        assertFalse(IotServerUtils.isUserInstructionAllowed());
    }
}
