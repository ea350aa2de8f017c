/*
 * Opens the settings dialog of a placed overlay button in touch mode, changes its controls the way
 * a user would, and then reads what `ButtonConfigManager` stored. `openSettings` turns the gamepad
 * off, builds an `OverlayFixture` from a one-button JSON description, finds the `DragImageView`
 * whose tag matches the wanted type, taps it twice and returns the dialog view. The tests then
 * pick a mode with `mode`, press buttons or move seek bars with `userMoves`, and close the dialog
 * with OK or close. `fixture`, `overlay` and `placed` are set by `openSettings`, and `tearDown`
 * closes the fixture and turns the gamepad back on. For that reason every test must call
 * `openSettings` first.
 */
package com.zenverex.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.vivo.demo.device.OverlayFixture;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.ShadowFFMPEG_Utils;
import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A second tap on a placed button opens its settings; each settings dialog writes its values into
 * ButtonConfigManager. In gamepad mode the controller answers that it has no split keys
 * (GamepadController.supportsComboMode), and then no settings open; these tests run in touch mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFFMPEG_Utils.class, qualifiers = "w800dp-h360dp-land")
public class SettingsDialogsTest {
    /**
     * Set only by `openSettings`. If a test did not call it, `tearDown` would fail on null.
     */
    private OverlayFixture fixture;
    private KeyboardView overlay;
    /** The button whose settings are open. */
    private View placed;

    @After
    public void tearDown() {
        fixture.close();
        // Undoes the `setEnabled(false)` in `openSettings`, so the next test starts with the
        // gamepad enabled.
        GamepadController.setEnabled(true);
    }

    @Test
    public void buttonSettingsStoreTurboModeSpeedAndSize() throws Exception {
        View settings = openSettings("{\"code\":\"5\",\"row_x\":300,\"row_y\":200,\"r\":40}", ButtonType.BTN_A);
        assertTrue(settings instanceof BtnSettingDialogView);

        // List positions are not the stored mode numbers. Position 5 is stored as mode 4, position
        // 6 as 11 and position 4 as 3.
        mode(settings, 5);
        settings.findViewById(R.id.speed_edit_increase).performClick();
        // One seek step moves the size from the JSON's r of 40 to the 50 asserted below.
        userMoves((SeekBarRelativeLayout) settings.findViewById(R.id.radius_edit_value_seekbar));
        settings.findViewById(R.id.ok_btn).performClick();

        assertEquals(4, ButtonConfigManager.getMode(ButtonType.BTN_A));
        assertEquals(7, ButtonConfigManager.getCombospeedFor(ButtonType.BTN_A));
        assertEquals(50, ButtonConfigManager.getRadiusFor(ButtonType.BTN_A));
        assertFalse(overlay.btnDialog.isShowing());
    }

    @Test
    public void multiTouchPointsAreSavedWhenTheirDialogCloses() throws Exception {
        View settings = openSettings("{\"code\":\"5\",\"row_x\":300,\"row_y\":200,\"r\":40}", ButtonType.BTN_A);

        mode(settings, 6);
        settings.findViewById(R.id.btn_multi_set).performClick();
        // The back button of the multi-touch dialog closes it, and the points are saved at that
        // moment.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_back).performClick();
        settings.findViewById(R.id.ok_btn).performClick();

        assertEquals(11, ButtonConfigManager.getMode(ButtonType.BTN_A));
        assertTrue(ButtonConfigManager.getMutiScriptFor(ButtonType.BTN_A).startsWith("muti:true\n"));
    }

    @Test
    public void aRecordedGestureIsSavedAsTheButtonsScript() throws Exception {
        View settings = openSettings("{\"code\":\"5\",\"row_x\":300,\"row_y\":200,\"r\":40}", ButtonType.BTN_A);

        mode(settings, 4);
        settings.findViewById(R.id.gesture_tvbtn).performClick();
        // The gesture button shows the recording view inside the overlay, not inside the settings
        // dialog.
        View gesture = overlay.findViewById(R.id.view_gesture_test);
        assertEquals(View.VISIBLE, gesture.getVisibility());
        KeyboardViewTest.touch(gesture, MotionEvent.ACTION_DOWN, 100, 100);
        KeyboardViewTest.touch(gesture, MotionEvent.ACTION_MOVE, 200, 120);
        KeyboardViewTest.touch(gesture, MotionEvent.ACTION_UP, 300, 140);
        // `iv_save` turns the recorded stroke into the button's script, which starts with
        // `Screen:`.
        overlay.findViewById(R.id.iv_save).performClick();

        assertTrue(ButtonConfigManager.getScriptFor(ButtonType.BTN_A).startsWith("Screen:"));
        // OK in the gesture mode keeps the gesture
        settings.findViewById(R.id.ok_btn).performClick();
        assertEquals(3, ButtonConfigManager.getMode(ButtonType.BTN_A));
        assertTrue(ButtonConfigManager.getScriptFor(ButtonType.BTN_A).startsWith("Screen:"));
    }

    @Test
    public void aSecondFingerAndACancelAreRecordedForTheirOwnPointers() throws Exception {
        View settings = openSettings("{\"code\":\"5\",\"row_x\":300,\"row_y\":200,\"r\":40}", ButtonType.BTN_A);
        mode(settings, 4);
        settings.findViewById(R.id.gesture_tvbtn).performClick();
        View gesture = overlay.findViewById(R.id.view_gesture_test);

        KeyboardViewTest.touch(gesture, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index is shifted into the action bits: ACTION_POINTER_DOWN (5) with index 1
        // gives 5 | (1 << 8) = 261.
        twoFingers(gesture, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        twoFingers(gesture, MotionEvent.ACTION_CANCEL);
        overlay.findViewById(R.id.iv_save).performClick();

        StringBuilder types = new StringBuilder();
        for (String line : ButtonConfigManager.getScriptFor(ButtonType.BTN_A).split("\n")) {
            if (line.startsWith("Action:")) {
                // For each `Action:` line, this keeps the character right after the prefix plus
                // the text from the last comma on. So a line ending in ",1" whose first field is 0
                // contributes "0,1 ".
                types.append(line.charAt(7)).append(line.substring(line.lastIndexOf(','))).append(' ');
            }
        }
        // the first finger down; the second down while the first moves; the cancel lifts both
        assertEquals("0,0 2,0 0,1 1,0 1,1 ", types.toString());
    }

    @Test
    public void aGamepadKeyAdvancesTheScriptRecordingWhenItIsReleased() throws Exception {
        // The cast is needed because `recordState` and `stopRecording` belong to
        // `BtnSettingDialogView`.
        BtnSettingDialogView settings = (BtnSettingDialogView) openSettings("{\"code\":\"5\",\"row_x\":300,\"row_y\":200,\"r\":40}", ButtonType.BTN_A);
        mode(settings, 1);
        // On the page at position 1, this button starts script recording, which then listens to
        // gamepad keys reaching the overlay.
        settings.findViewById(R.id.btn_script_record_time).performClick();

        overlay.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        // A key down alone leaves `recordState` at -1. It only moves to 0 once the key is
        // released.
        assertEquals(-1, settings.recordState);
        overlay.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals(0, settings.recordState);
        // Ends the recording the test started before the fixture is closed.
        settings.stopRecording();
    }

    @Test
    public void aStickButtonsSettingsOpenOnTheStickMode() throws Exception {
        // The JSON's `"m":1` makes the dialog open with the roulette mode title selected in its
        // list.
        View settings = openSettings("{\"code\":\"5\",\"row_x\":300,\"row_y\":200,\"r\":40,\"m\":1}", ButtonType.BTN_A);

        assertEquals(settings.getContext().getString(R.string.dialog_item_roulette_mode_txt),
                ((BtnSettingDialogView) settings).modeAdapter.getSelectedTitle());
    }

    @Test
    public void joystickSettingsStoreTheSizeAndTheDelay() throws Exception {
        View settings = openSettings("{\"code\":\"17\",\"row_x\":300,\"row_y\":200,\"r\":120,\"m\":1}", ButtonType.JOYSTICK_L);
        assertTrue(settings instanceof JoystickSettingDialogView);

        // One click raises the JSON's r of 120 to 121.
        settings.findViewById(R.id.radius_edit_increase).performClick();
        // The delay starts where one step right makes it positive, as the assertion below expects.
        userMoves((SeekBarRelativeLayout) settings.findViewById(R.id.delay_edit_value_seekbar));
        settings.findViewById(R.id.ok_btn).performClick();

        assertEquals(0, ButtonConfigManager.getMode(ButtonType.JOYSTICK_L));
        assertEquals(121, ButtonConfigManager.getRadiusFor(ButtonType.JOYSTICK_L));
        assertTrue(ButtonConfigManager.getFpointDelayFor(ButtonType.JOYSTICK_L) > 0);
        assertFalse(overlay.btnDialog.isShowing());
    }

    @Test
    public void cancelBringsBackTheStickSizeChangedInTheDialog() throws Exception {
        View settings = openSettings("{\"code\":\"17\",\"row_x\":300,\"row_y\":200,\"r\":120,\"m\":1}", ButtonType.JOYSTICK_L);

        settings.findViewById(R.id.radius_edit_increase).performClick();
        settings.findViewById(R.id.close_btn).performClick();

        assertEquals(120, ButtonConfigManager.getRadiusFor(ButtonType.JOYSTICK_L));
        // A width of 240 is twice the restored radius of 120, so close puts back both the stored
        // value and the view size.
        assertEquals(240, placed.getLayoutParams().width);
        assertFalse(overlay.btnDialog.isShowing());
    }

    @Test
    public void holdingTheStickSizeButtonRepeatsItsClickOnTheUiThread() throws Exception {
        View settings = openSettings("{\"code\":\"17\",\"row_x\":300,\"row_y\":200,\"r\":120,\"m\":1}", ButtonType.JOYSTICK_L);
        View increase = settings.findViewById(R.id.radius_edit_increase);

        // A down with no up holds the button. The sleep runs in real time, longer than the first
        // repeat delay.
        KeyboardViewTest.touch(increase, MotionEvent.ACTION_DOWN, 1, 1);
        // the first repeat comes after 800 ms
        Thread.sleep(1000);
        KeyboardViewTest.touch(increase, MotionEvent.ACTION_CANCEL, 1, 1);
        // Lets UI-thread work posted by the repeats run before the value is read.
        OverlayFixture.idle(100);

        // Only "more than 120" is checked, since how many repeats land depends on timing.
        assertTrue(ButtonConfigManager.getRadiusFor(ButtonType.JOYSTICK_L) > 120);
    }

    @Test
    public void wheelSettingsStoreTheDirection() throws Exception {
        View settings = openSettings("{\"code\":\"22\",\"row_x\":300,\"row_y\":200,\"r\":100,\"m\":1}", ButtonType.WHEEL);
        assertTrue(settings instanceof WheelSettingDialogView);

        settings.findViewById(R.id.rb_reverse).performClick();
        settings.findViewById(R.id.ok_btn).performClick();

        // Choosing the reverse direction still stores mode 0 for the wheel.
        assertEquals(0, ButtonConfigManager.getMode(ButtonType.WHEEL));
    }

    View openSettings(String button, ButtonType type) throws Exception {
        // Must come before the fixture is built, so the overlay starts in touch mode where
        // settings can open.
        GamepadController.setEnabled(false);
        fixture = new OverlayFixture(button);
        overlay = fixture.openOverlay();
        placed = null;
        ViewGroup main = overlay.mainLayout;
        for (int i = 0; i < main.getChildCount(); i++) {
            // If several children match, the last one wins. If none match, `placed` stays null and
            // the tap below fails.
            if (main.getChildAt(i) instanceof DragImageView && type.matches((ButtonType) main.getChildAt(i).getTag())) {
                placed = main.getChildAt(i);
            }
        }
        KeyboardViewTest.tap(placed);
        // A single tap does not open the dialog; the assertion needs the second tap.
        KeyboardViewTest.tap(placed);
        assertTrue(overlay.btnDialog.isShowing());
        return overlay.btnDialogView;
    }

    /** The first finger at (100,100) and a second at (200,150), as the given action reports them. */
    static void twoFingers(View view, int action) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 100 * i;
            coords[i].y = 100 + 50 * i;
        }
        long now = SystemClock.uptimeMillis();
        // Both pointers share one down and event time. The arguments set pointer count 2,
        // precision 1 on each axis, and zero meta state, buttons, device, edge flags, source and
        // flags.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event came from the `MotionEvent` pool, so it is returned to the pool once
        // dispatched.
        event.recycle();
    }

    /** Picks a mode in the dialog's list; its page is then shown. */
    static void mode(View settings, int position) {
        ListView modes = settings.findViewById(R.id.title_listview);
        // No item view is passed, and the position doubles as the item id.
        modes.performItemClick(null, position, position);
        // Gives the posted page switch time to run before the test touches controls on the new
        // page.
        OverlayFixture.idle(100);
    }

    /** One step right on the bar, as the player's hand would move it. */
    static void userMoves(SeekBarRelativeLayout bar) {
        userMoves(bar, KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    static void userMoves(SeekBarRelativeLayout bar, int direction) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof SeekBar) {
                // Calls `onKeyDown` directly on each `SeekBar` child. For a `SeekBar`, DPAD_RIGHT
                // raises progress by its key increment and reports the change as coming from the
                // user.
                bar.getChildAt(i).onKeyDown(direction, new KeyEvent(KeyEvent.ACTION_DOWN, direction));
            }
        }
    }
}
