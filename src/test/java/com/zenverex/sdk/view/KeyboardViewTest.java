/*
 * Robolectric tests of the layout-editing overlay on a landscape 800×360 dp screen. Each test gets
 * a new OverlayFixture built from one button's JSON and the KeyboardView it opens. The test drives
 * that view with clicks, synthetic touches, drag events and key events, then checks the static
 * state in ButtonConfigManager and JSONConfigUtil and the DragImageViews left in mainLayout. Most
 * steps are followed by OverlayFixture.idle before anything is asserted. The helpers at the end
 * turn ids and coordinates into those events, and SavedLayoutsTest and SettingsDialogsTest call
 * them too.
 */
package com.zenverex.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.demo.device.OverlayFixture;
import com.zenverex.sdk.ShadowFFMPEG_Utils;
import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;

import java.io.File;
import java.lang.reflect.Method;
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
public class KeyboardViewTest {
    /**
     * Button code 5, which placed() later finds as ButtonType.BTN_A, at 300,200 with r 40; the
     * expected numbers in the drag tests start from this place.
     */
    static final String BTN_A = "{\"code\":\"5\",\"row_x\":300,\"row_y\":200,\"r\":40}";

    private OverlayFixture fixture;
    private KeyboardView overlay;

    @Before
    public void setUp() throws Exception {
        fixture = new OverlayFixture(BTN_A);
        overlay = fixture.openOverlay();
    }

    @After
    public void tearDown() {
        fixture.close();
        // GamepadController's enabled flag is static and outlives the test, so a test that turns
        // it off must not leak touch mode into the next test.
        GamepadController.setEnabled(true);
    }

    @Test
    public void menuCollapsesToTheShortMenuAndBack() {
        overlay.findViewById(R.id.hide_btn).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.menu_short_content).getVisibility());
        // Not-equal rather than GONE, so either INVISIBLE or GONE passes.
        assertNotEquals(View.VISIBLE, overlay.menuRoot.getVisibility());

        overlay.findViewById(R.id.short_close).performClick();
        assertEquals(View.VISIBLE, overlay.menuRoot.getVisibility());
    }

    @Test
    public void draggingTheHideButtonMovesTheMenuAndStoresItsPlace() {
        View hide = overlay.findViewById(R.id.hide_btn);
        int[] from = new int[2];
        overlay.menuLayout.getLocationOnScreen(from);
        // The five moves step 40 px left and 8 px down from the down point, to 200,220. The whole
        // drag is therefore -200 in x and +40 in y.
        touch(hide, MotionEvent.ACTION_DOWN, 400, 180);
        for (int i = 1; i <= 5; i++) {
            touch(hide, MotionEvent.ACTION_MOVE, 400 - 40 * i, 180 + 8 * i);
        }
        // Each move places the menu where the move before it was, so the last place comes twice.
        touch(hide, MotionEvent.ACTION_MOVE, 200, 220);
        touch(hide, MotionEvent.ACTION_UP, 200, 220);
        OverlayFixture.idle(100);

        int[] to = new int[2];
        overlay.menuLayout.getLocationOnScreen(to);
        assertEquals(from[0] - 200, to[0]);
        assertEquals(from[1] + 40, to[1]);
        // The stored keyboard offset equals the drag itself, -200,+40, and not the menu's screen
        // position.
        assertEquals(-200, JSONConfigUtil.getInstance().getScreen().getKeyboard_x());
        assertEquals(40, JSONConfigUtil.getInstance().getScreen().getKeyboard_y());
    }

    @Test
    public void tabsSwitchTheMenuPages() {
        overlay.findViewById(R.id.tv3).performClick();
        assertEquals(2, overlay.menuPager.getCurrentItem());

        overlay.findViewById(R.id.tv2).performClick();
        assertEquals(1, overlay.menuPager.getCurrentItem());
    }

    @Test
    public void aPaletteKeyDroppedOnTheLayoutIsPlaced() throws Exception {
        dropPaletteKey(R.id.kb_x, 500, 150);

        // The drop point is stored unchanged as BTN_X's place.
        assertEquals(500, ButtonConfigManager.getX(ButtonType.BTN_X));
        assertEquals(150, ButtonConfigManager.getY(ButtonType.BTN_X));
        assertTrue(placed(ButtonType.BTN_X) != null);
        assertTrue(ButtonConfigManager.isModified());
    }

    @Test
    public void theAnyKeyBecomesTheGamepadKeyPressedNext() throws Exception {
        dropPaletteKey(R.id.kb_add, 500, 150);

        // A key down then up on the gamepad gives the dropped placeholder the type BTN_Y, at the
        // placeholder's drop point.
        press(KeyEvent.KEYCODE_BUTTON_Y);

        assertEquals(500, ButtonConfigManager.getX(ButtonType.BTN_Y));
        // -1 is what getX returns for a type with no place, so no UNKNOWN button is left behind.
        assertEquals(-1, ButtonConfigManager.getX(ButtonType.UNKNOWN));
        assertTrue(placed(ButtonType.BTN_Y) != null);
    }

    @Test
    public void twoKeysPressedInTheCombinationDialogMakeACombinationKey() throws Exception {
        dropPaletteKey(R.id.add_mix, 500, 150);
        assertTrue(overlay.mixDialog.isShowing());

        // Only key-downs are sent, A then B, with no release, and the test then idles 600 ms
        // before it checks.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
        OverlayFixture.idle(600);

        String name = ButtonType.combineKey(ButtonType.BTN_A, ButtonType.BTN_B);
        assertTrue(ButtonConfigManager.getMixBtnMap().containsKey(name));
        // The combination is looked up by the name combineKey makes for A and B, and createNamed
        // turns that name back into a type whose x is the drop x.
        assertEquals(500, ButtonConfigManager.getX(ButtonType.createNamed(name)));
        assertFalse(overlay.mixDialog.isShowing());
    }

    @Test
    public void aDraggedButtonKeepsItsNewPlace() {
        View button = placed(ButtonType.BTN_A);
        int[] from = new int[2];
        button.getLocationOnScreen(from);

        touch(button, MotionEvent.ACTION_DOWN, from[0] + 10, from[1] + 10);
        for (int i = 1; i <= 4; i++) {
            touch(button, MotionEvent.ACTION_MOVE, from[0] + 10 + 25 * i, from[1] + 10 + 10 * i);
        }
        touch(button, MotionEvent.ACTION_UP, from[0] + 110, from[1] + 50);
        OverlayFixture.idle(100);

        // The button lags one move behind. After four moves of 25,10 it has been placed by the
        // first three: 300 + 75 and 200 + 30. The up event at the fourth point adds nothing.
        assertEquals(300 + 75, ButtonConfigManager.getX(ButtonType.BTN_A));
        assertEquals(200 + 30, ButtonConfigManager.getY(ButtonType.BTN_A));
    }

    @Test
    public void theArrowPadNudgesTheButton() throws Exception {
        dropPaletteKey(R.id.kb_x, 500, 150);
        OverlayFixture.idle(200);
        assertEquals(View.VISIBLE, overlay.adjustView.getVisibility());

        // The pad stores the place the button has when it is pressed, so a second press stores the
        // first step.
        overlay.adjustView.findViewById(R.id.area_right).performClick();
        OverlayFixture.idle(100);
        overlay.adjustView.findViewById(R.id.area_right).performClick();

        // Two presses leave 502, so one step of the pad is 2 px to the right.
        assertEquals(502, ButtonConfigManager.getX(ButtonType.BTN_X));
    }

    @Test
    public void pinchingAButtonResizesIt() {
        View button = placed(ButtonType.BTN_A);
        ViewGroup.LayoutParams params = button.getLayoutParams();
        params.width = params.height = 120;
        button.setLayoutParams(params);
        OverlayFixture.idle(100);

        // Called directly instead of pinching. A view 120 px wide is stored as radius 120 / 2 =
        // 60.
        overlay.onZoomEnd(button);

        assertEquals(60, ButtonConfigManager.getRadiusFor(ButtonType.BTN_A));
    }

    @Test
    public void theEditBoxDeletesTheButtonItIsOn() {
        tap(placed(ButtonType.BTN_A));

        ImageView delete = null;
        // The loop keeps the last visible ImageView corner that has a click listener, and takes
        // that as the delete corner.
        for (int i = 0; i < overlay.editRectBox.getChildCount(); i++) {
            View corner = overlay.editRectBox.getChildAt(i);
            if (corner instanceof ImageView && corner.getVisibility() == View.VISIBLE && corner.hasOnClickListeners()) {
                delete = (ImageView) corner;
            }
        }
        delete.performClick();

        assertNull(placed(ButtonType.BTN_A));
        // Deleting removes the view and also clears the stored place back to -1.
        assertEquals(-1, ButtonConfigManager.getX(ButtonType.BTN_A));
    }

    /** The plan panel (ConfigView) is never shown; its delete button is pressed as it is. */
    @Test
    public void thePlanPanelsDeleteSwapsTheTwoPointsOfTheSelectedSplitKey() {
        GamepadController.setEnabled(false);
        // Mode 7 with a second place of 500,250 gives button A its two points. flushState makes
        // the overlay take up these static values before the tap selects it.
        ButtonConfigManager.setBtnM(ButtonType.BTN_A, 7);
        ButtonConfigManager.setBtnUpRowX(ButtonType.BTN_A, 500);
        ButtonConfigManager.setBtnUpRowY(ButtonType.BTN_A, 250);
        overlay.flushState();
        tap(placed(ButtonType.BTN_A));

        overlay.findViewById(R.id.btn_del_plans).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_dialog_ok).performClick();

        // After the swap, the main place is the old second point 500,250, and the second point's x
        // is the old 300.
        assertEquals(500, ButtonConfigManager.getX(ButtonType.BTN_A));
        assertEquals(250, ButtonConfigManager.getY(ButtonType.BTN_A));
        assertEquals(300, ButtonConfigManager.getUpRowXFor(ButtonType.BTN_A));
    }

    @Test
    public void aButtonWhosePlaceIsClearedLeavesTheLayoutOnRefresh() {
        // A row_x of -1 marks the button as not placed, so the refresh drops its view.
        ButtonConfigManager.setBtnRowX(ButtonType.BTN_A, -1);
        overlay.flushState();

        assertNull(placed(ButtonType.BTN_A));
    }

    @Test
    public void clearingRemovesEveryPlacedButton() {
        overlay.findViewById(R.id.clear_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        assertNull(placed(ButtonType.BTN_A));
        assertTrue(ButtonConfigManager.isConfigEmpty());
    }

    @Test
    public void theDefaultLayoutIsTheGamesOfficialConfig() throws Exception {
        File official = new File(fixture.context.getFilesDir(), "official.json");
        // One plan holding one button, code 4 at 100,120 with r 30. The extras map this fixture's
        // game to the file's path.
        Files.write(official.toPath(), ("{\"plans\":[{\"name\":\"\",\"btns\":["
                + "{\"code\":\"4\",\"row_x\":100,\"row_y\":120,\"r\":30}]}]}").getBytes());
        GamepadController.extras.put(OverlayFixture.GAME, official.getAbsolutePath());

        overlay.findViewById(R.id.defualt_btn_1).performClick();

        assertEquals(100, ButtonConfigManager.getX(ButtonType.BTN_X));
        // Loading the default layout replaces the whole layout, so button A from the fixture
        // config is gone.
        assertEquals(-1, ButtonConfigManager.getX(ButtonType.BTN_A));
        assertTrue(placed(ButtonType.BTN_X) != null);
    }

    /**
     * Returns the first DragImageView in mainLayout whose tag matches the type, or null. The tests
     * use null to mean "not placed".
     */
    View placed(ButtonType type) {
        ViewGroup main = overlay.mainLayout;
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof DragImageView && type.matches((ButtonType) main.getChildAt(i).getTag())) {
                return main.getChildAt(i);
            }
        }
        return null;
    }

    void dropPaletteKey(int id, float x, float y) throws Exception {
        // The touch down at 5,5 inside the palette key comes first. The drag events sent to
        // mainLayout carry null clip data and local state, so that touch is what ties the drop to
        // this key.
        View key = overlay.flexboxBtnsMain.findViewById(id);
        touch(key, MotionEvent.ACTION_DOWN, 5, 5);
        overlay.mainLayout.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, x, y));
        overlay.mainLayout.dispatchDragEvent(drag(DragEvent.ACTION_DROP, x, y));
        OverlayFixture.idle(200);
    }

    void press(int keyCode) {
        key(KeyEvent.ACTION_DOWN, keyCode);
        key(KeyEvent.ACTION_UP, keyCode);
    }

    void key(int action, int keyCode) {
        // Sent through the pre-IME path of the overlay with repeat count 0; the 10 ms idle lets
        // the key's handling run before the next key.
        overlay.dispatchKeyEventPreIme(new KeyEvent(action, keyCode));
        OverlayFixture.idle(10);
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
        OverlayFixture.idle(100);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // x and y are used unchanged as the event's coordinates, with meta state 0. The event goes
        // to the view itself, not through a parent, so no offset is applied to it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static DragEvent drag(int action, float x, float y) throws Exception {
        // DragEvent has no public factory in the SDK, so its static obtain is found by reflection.
        // It takes the overload with more than eight parameters, whose first three are action, x
        // and y.
        for (Method obtain : DragEvent.class.getDeclaredMethods()) {
            Class<?>[] types = obtain.getParameterTypes();
            if (obtain.getName().equals("obtain") && types.length > 8) {
                Object[] args = new Object[types.length];
                args[0] = action;
                args[1] = x;
                args[2] = y;
                for (int i = 3; i < types.length; i++) {
                    // Every later float gets 0, every int 0, every boolean false and every object
                    // null. The (Object) casts keep 0 boxed as an Integer; without them the
                    // conditional would promote it to a Float, and invoke would reject that for an
                    // int parameter.
                    args[i] = types[i] == float.class ? 0f : types[i] == int.class ? (Object) 0
                            : types[i] == boolean.class ? (Object) false : null;
                }
                obtain.setAccessible(true);
                return (DragEvent) obtain.invoke(null, args);
            }
        }
        // Reached only when the Android runtime in use has no such obtain overload.
        throw new IllegalStateException("no DragEvent.obtain");
    }
}
