/*
 * Tests the settings overlay and the key-tips window on a layout with one button, code "5", at
 * (300, 200) with radius 40, on an 800 by 360 dp landscape screen. Each test builds a fresh
 * OverlayFixture, opens one window through it, acts on its views, and tearDown closes whatever is
 * left.
 */
package com.vivo.demo.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.zenverex.sdk.ShadowFFMPEG_Utils;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;
import com.zenverex.sdk.util.SharedPrefsPaths;
import com.zenverex.sdk.view.KeyboardTagView;
import com.zenverex.sdk.view.KeyboardView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFFMPEG_Utils.class, qualifiers = "w800dp-h360dp-land")
public class SettingsWindowTest {
    private OverlayFixture fixture;

    @Before
    public void setUp() throws Exception {
        // The tests treat this code "5" button as ButtonType.BTN_A: they look for it under that
        // tag and change its radius under that type.
        fixture = new OverlayFixture("{\"code\":\"5\",\"row_x\":300,\"row_y\":200,\"r\":40}");
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void overlayOpensWithTheMenuAndThePlacedButtons() {
        KeyboardView overlay = fixture.openOverlay();

        assertNotNull(overlay);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.real_fl_menu).getVisibility());
        ViewGroup main = overlay.findViewById(R.id.fl_main);
        boolean placed = false;
        for (int i = 0; i < main.getChildCount(); i++) {
            // Tags are compared by identity against the enum constant, and |= keeps the result
            // true once any child matches.
            placed |= main.getChildAt(i).getTag() == ButtonType.BTN_A;
        }
        assertTrue(placed);
    }

    @Test
    public void closingAnUnchangedLayoutRemovesTheOverlay() {
        KeyboardView overlay = fixture.openOverlay();

        // Nothing has changed since the overlay opened, so this close is expected to remove the
        // overlay without asking.
        overlay.findViewById(R.id.btn_setkey).performClick();

        assertNull(fixture.find(KeyboardView.class));
    }

    @Test
    public void closingAChangedLayoutAsksAndDiscardingKeepsTheSavedOne() throws Exception {
        KeyboardView overlay = fixture.openOverlay();
        // Changing the radius from 40 to 90 makes the open layout differ from the saved one, which
        // is what makes closing ask first.
        ButtonConfigManager.setBtnR(ButtonType.BTN_A, 90);

        overlay.findViewById(R.id.btn_setkey).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Choosing cancel discards the change: the saved file must still hold radius 40, and the
        // current plan in memory must be back at 40 rather than 90.
        ask.findViewById(R.id.cancel).performClick();

        assertNull(fixture.find(KeyboardView.class));
        String saved = new String(Files.readAllBytes(SharedPrefsPaths.getSpJsonFile(fixture.context, false).toPath()));
        assertTrue(saved.contains("\"r\":40"));
        assertEquals(40, JSONConfigUtil.getInstance().getCurrentPlan().getBtns().get(0).getR());
    }

    @Test
    public void keyTipsMarkThePlacedButtons() {
        KeyboardTagView tips = fixture.openKeyTips();

        ViewGroup main = tips.findViewById(R.id.fl_main);
        // Checks only that at least one tip view was placed, not which button it marks.
        assertTrue(main.getChildCount() > 0);
    }
}
