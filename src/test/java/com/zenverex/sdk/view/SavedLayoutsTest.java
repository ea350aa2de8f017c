/*
 * Checks where a layout ends up after each way of saving it, and how the saved copies are read
 * back. The overlay opens on button A's config from KeyboardViewTest, and most tests first call
 * moveButtonA, so the saved layout (x 375) can be told apart from the config (x 300). Named
 * layouts are read back by decoding, with ObjectCodec, the string stored under IdGenerator.getId()
 * in the using-id preferences. Both files share the static ButtonConfigManager state, which each
 * fixture reopens.
 */
package com.zenverex.sdk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.vivo.demo.device.OverlayFixture;
import com.zenverex.gwlibrary.utils.AppConstants;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.ShadowFFMPEG_Utils;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.entity.StateAllInfoList;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.protocol.frame.FrameBuilder;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.util.IdGenerator;
import com.zenverex.sdk.util.ObjectCodec;
import com.zenverex.sdk.util.SharedPrefsPaths;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The layout saved to the controller, under a name, and the list of named layouts; the key
 * settings page and the help page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFFMPEG_Utils.class, qualifiers = "w800dp-h360dp-land")
public class SavedLayoutsTest {
    private OverlayFixture fixture;
    private KeyboardView overlay;

    @Before
    public void setUp() throws Exception {
        fixture = new OverlayFixture(KeyboardViewTest.BTN_A);
        overlay = fixture.openOverlay();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void savingToTheControllerStoresTheLayoutAndBuildsItsConfigFrame() throws Exception {
        moveButtonA();
        try {
            // The save is expected to stop partway with a LinkageError. The asserts that follow
            // check what it had already written by then.
            overlay.findViewById(R.id.tv_kbv_action_save_md).performClick();
        } catch (LinkageError writingStopsAtTheEmptyGattUuids) {
        }

        assertFalse(ButtonConfigManager.isModified());
        String saved = new String(Files.readAllBytes(SharedPrefsPaths.getSpJsonFile(fixture.context, false).toPath()));
        // 375 is button A's x after moveButtonA: 300 + 75.
        assertTrue(saved.contains("375"));
        // The frame made from the saved JSON must match, byte for byte, the frame FrameBuilder
        // builds from the context.
        assertArrayEquals(ButtonConfigManager.configToBytes(fixture.context, saved), new FrameBuilder(fixture.context).toBytes());
    }

    @Test
    public void aLayoutIsSavedUnderItsName() {
        Dialog dialog = saveAs("Race");

        StateAllInfoList saved = savedLayouts();
        assertEquals(OverlayFixture.GAME, saved.getStateAllInfoMap().get("Race").getGamePkg());
        // The entry holds the layout as it was when saved, with A still at 300.
        assertTrue(saved.getStateAllInfoMap().get("Race").getContent().contains("\"row_x\":300"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEmptyOrATakenNameIsRefused() {
        saveAs("Race");

        // A name made only of spaces is refused, so the dialog stays open. It must be dismissed by
        // hand, or the next saveAs would find it as the latest dialog.
        assertTrue(saveAs("  ").isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(saveAs("Race").isShowing());
        // The refused second "Race" did not replace or add an entry.
        assertEquals(1, savedLayouts().getStateAllInfoMap().size());
    }

    /**
     * The list's rows stop where they register with GamepadController (empty GattUuids); one row
     * is made up to there, outside a layout pass, and the row buttons' listeners are called as the
     * rows would call them.
     */
    @Test
    public void aSavedLayoutIsUsedSharedAndDeleted() throws Exception {
        saveAs("Race");
        moveButtonA();
        overlay.findViewById(R.id.tv2).performClick();
        ConfigImportExportController.MyConfigController mine = overlay.mineController.myController;
        try {
            mine.adapter.onCreateViewHolder(mine.recycler, 0);
        } catch (LinkageError rowsStopAtTheEmptyGattUuids) {
        }

        // Row 0 is "Race". Selecting it puts A back at the saved 300, undoing moveButtonA.
        mine.onSelect(0);
        assertEquals(300, ButtonConfigManager.getX(ButtonType.BTN_A));

        mine.onShare(0);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started activity is a chooser; the file to share is the stream Uri of the intent
        // wrapped inside it.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        String file = new String(Files.readAllBytes(new File(shared.getPath()).toPath()));
        assertTrue(((StateAllInfoList) ObjectCodec.deserialize(file)).getStateAllInfoMap().containsKey("Race"));

        mine.onUse(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_dialog_ok).performClick();
        // After onUse and its confirm, the preferences no longer hold any key for this id.
        assertFalse(prefs().contains(IdGenerator.getId()));
    }

    @Test
    public void theSavedLayoutIsCopiedToExternalStorage() throws Exception {
        // applyConfigFile names the config after the pad
        ButtonConfigManager.setConfigName("vivo_GP2031");
        moveButtonA();
        try {
            overlay.findViewById(R.id.tv_kbv_action_save_md).performClick();
        } catch (LinkageError writingStopsAtTheEmptyGattUuids) {
        }

        overlay.findViewById(R.id.iv_record).performClick();

        // The copy is named after the config name plus _template.xml, under shared_prefs on
        // external storage.
        File copy = new File(Environment.getExternalStorageDirectory(), "shared_prefs/vivo_GP2031_template.xml");
        assertTrue(new String(Files.readAllBytes(copy.toPath())).contains("\"row_x\":375"));
        assertArrayEquals(Files.readAllBytes(SharedPrefsPaths.getSpJsonFile(fixture.context, false).toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void keySettingsStoreFuzzyClickKeyTipsAndTheirOpacity() {
        boolean fuzzy = ButtonConfigManager.isEnableFuzzyClick();
        int opacity = JSONConfigUtil.getInstance().getScreen().getTag_alpha();
        overlay.findViewById(R.id.tv3).performClick();
        SeekBarRelativeLayout opacityBar = overlay.keysetController.findView(R.id.seekbar_keyboard_edit_tag_alpha);
        overlay.findViewById(R.id.switch_fuzzy_click).performClick();
        // One step left on the opacity bar, so the stored tag_alpha must differ from the value
        // read before.
        SettingsDialogsTest.userMoves(opacityBar, KeyEvent.KEYCODE_DPAD_LEFT);
        overlay.findViewById(R.id.switch_adv_showitp).performClick();
        // Nothing is asserted before btn_setkey. The three changes are checked only once this
        // button has been pressed.
        overlay.findViewById(R.id.btn_setkey).performClick();

        assertEquals(!fuzzy, ButtonConfigManager.isEnableFuzzyClick());
        assertFalse(fixture.context.getSharedPreferences("key_tips", 0).getBoolean("show_key_tips", true));
        assertTrue(opacityBar.getProgress() != opacity);
        assertEquals(opacityBar.getProgress(), JSONConfigUtil.getInstance().getScreen().getTag_alpha());
    }

    @Test
    public void theTutorialOpensTheHelpPage() {
        overlay.findViewById(R.id.ll_edit_keyboard_tutorial).performClick();
        OverlayFixture.idle(100);

        assertTrue(overlay.webDialog.isDialogShowing());
        ShadowWebView web = shadowOf((WebView) overlay.webDialog.findViewById(R.id.web_view));
        assertTrue(web.getLastLoadedUrl().startsWith("http"));
    }

    Dialog saveAs(String name) {
        // Opens the name dialog, types the name and presses ok. The dialog is returned so that
        // callers can check whether it stayed open after a refusal.
        overlay.findViewById(R.id.resave_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title_edittext)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
        return dialog;
    }

    SharedPreferences prefs() {
        return AppConstants.getUsingIdPreferences(fixture.context);
    }

    StateAllInfoList savedLayouts() {
        return (StateAllInfoList) ObjectCodec.deserialize(prefs().getString(IdGenerator.getId(), ""));
    }

    /** Drags button A 75 px right of where the config put it. */
    void moveButtonA() {
        View button = null;
        for (int i = 0; i < overlay.mainLayout.getChildCount(); i++) {
            // The loop keeps the last DragImageView, which is button A since the config places
            // only that button.
            if (overlay.mainLayout.getChildAt(i) instanceof DragImageView) {
                button = overlay.mainLayout.getChildAt(i);
            }
        }
        int[] from = new int[2];
        button.getLocationOnScreen(from);
        KeyboardViewTest.touch(button, MotionEvent.ACTION_DOWN, from[0] + 10, from[1] + 10);
        for (int i = 1; i <= 4; i++) {
            // Four moves of 25 px right with no vertical change. As in KeyboardViewTest, the
            // button lags one move, so only three of them count.
            KeyboardViewTest.touch(button, MotionEvent.ACTION_MOVE, from[0] + 10 + 25 * i, from[1] + 10);
        }
        KeyboardViewTest.touch(button, MotionEvent.ACTION_UP, from[0] + 110, from[1] + 10);
        OverlayFixture.idle(100);
    }
}
