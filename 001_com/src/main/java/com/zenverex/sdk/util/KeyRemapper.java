/*
 * Translates Android key codes on an incoming KeyEvent into slot numbers defined by ButtonType,
 * for keyboard keys, gamepad buttons and the Back key. Each public method reads the event's key
 * code and picks a target slot in a switch. It then writes that slot into the event's mKeyCode
 * field through ObjectFieldSetter and returns the same instance, while unmatched codes return the
 * event untouched. No state is kept between calls, but the passed event itself is changed, so
 * every holder of that object sees the new code afterwards. The two gamepad variants differ only
 * in how buttons A, B and C are handled.
 */
package com.zenverex.sdk.util;

import android.view.KeyEvent;

import com.zenverex.sdk.connect.ButtonType;

/**
 * Every method is static and takes one event; a null event fails with a NullPointerException at
 * the first getKeyCode call.
 */
public class KeyRemapper {
  /**
   * Keyboard mapping in which letters, digits, arrows, F1 to F12, punctuation, editing keys and
   * modifiers each get their ButtonType slot. Several Android codes collapse onto one slot, so the
   * result cannot tell them apart: KEYCODE_NUMPAD_5 and KEYCODE_5 both become KEY_5.getSlot(), and
   * left and right Shift both become KEY_SHIFT.getSlot().
   */
  public static KeyEvent remapKeyEvent(KeyEvent keyEvent){
    // The original code is read once here and the switch decides from it alone; the event's
    // action, repeat count and meta state are left as they were.
    int keyCode = keyEvent.getKeyCode();
    keyEvent.getKeyCode();
    int targetKeyCode;
    // Each case assigns targetKeyCode and breaks; a case without its break would fall into the
    // next assignment and take the wrong slot.
    switch (keyCode){
      case KeyEvent.KEYCODE_PAGE_UP:
        targetKeyCode = ButtonType.KEY_PAGE_UP.getSlot();
        break;
      case KeyEvent.KEYCODE_PAGE_DOWN:
        targetKeyCode = ButtonType.KEY_PAGE_DOWN.getSlot();
        break;
      // Numpad Enter shares its slot with the main Enter key handled further down.
      case KeyEvent.KEYCODE_NUMPAD_ENTER:
        targetKeyCode = ButtonType.KEY_ENTER.getSlot();
        break;
      case KeyEvent.KEYCODE_0:
        targetKeyCode = ButtonType.KEY_0.getSlot();
        break;
      case KeyEvent.KEYCODE_1:
        targetKeyCode = ButtonType.KEY_1.getSlot();
        break;
      case KeyEvent.KEYCODE_2:
        targetKeyCode = ButtonType.KEY_2.getSlot();
        break;
      case KeyEvent.KEYCODE_3:
        targetKeyCode = ButtonType.KEY_3.getSlot();
        break;
      case KeyEvent.KEYCODE_4:
        targetKeyCode = ButtonType.KEY_4.getSlot();
        break;
      case KeyEvent.KEYCODE_5:
        targetKeyCode = ButtonType.KEY_5.getSlot();
        break;
      case KeyEvent.KEYCODE_6:
        targetKeyCode = ButtonType.KEY_6.getSlot();
        break;
      case KeyEvent.KEYCODE_7:
        targetKeyCode = ButtonType.KEY_7.getSlot();
        break;
      case KeyEvent.KEYCODE_8:
        targetKeyCode = ButtonType.KEY_8.getSlot();
        break;
      case KeyEvent.KEYCODE_9:
        targetKeyCode = ButtonType.KEY_9.getSlot();
        break;
      case KeyEvent.KEYCODE_DPAD_UP:
        targetKeyCode = ButtonType.KEY_UP.getSlot();
        break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        targetKeyCode = ButtonType.KEY_DOWN.getSlot();
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        targetKeyCode = ButtonType.KEY_LEFT.getSlot();
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        targetKeyCode = ButtonType.KEY_RIGHT.getSlot();
        break;
      case KeyEvent.KEYCODE_A:
        targetKeyCode = ButtonType.KEY_A.getSlot();
        break;
      case KeyEvent.KEYCODE_B:
        targetKeyCode = ButtonType.KEY_B.getSlot();
        break;
      case KeyEvent.KEYCODE_C:
        targetKeyCode = ButtonType.KEY_C.getSlot();
        break;
      case KeyEvent.KEYCODE_D:
        targetKeyCode = ButtonType.KEY_D.getSlot();
        break;
      case KeyEvent.KEYCODE_E:
        targetKeyCode = ButtonType.KEY_E.getSlot();
        break;
      case KeyEvent.KEYCODE_F:
        targetKeyCode = ButtonType.KEY_F.getSlot();
        break;
      case KeyEvent.KEYCODE_G:
        targetKeyCode = ButtonType.KEY_G.getSlot();
        break;
      case KeyEvent.KEYCODE_H:
        targetKeyCode = ButtonType.KEY_H.getSlot();
        break;
      case KeyEvent.KEYCODE_I:
        targetKeyCode = ButtonType.KEY_I.getSlot();
        break;
      case KeyEvent.KEYCODE_J:
        targetKeyCode = ButtonType.KEY_J.getSlot();
        break;
      case KeyEvent.KEYCODE_K:
        targetKeyCode = ButtonType.KEY_K.getSlot();
        break;
      case KeyEvent.KEYCODE_L:
        targetKeyCode = ButtonType.KEY_L.getSlot();
        break;
      case KeyEvent.KEYCODE_M:
        targetKeyCode = ButtonType.KEY_M.getSlot();
        break;
      case KeyEvent.KEYCODE_N:
        targetKeyCode = ButtonType.KEY_N.getSlot();
        break;
      case KeyEvent.KEYCODE_O:
        targetKeyCode = ButtonType.KEY_O.getSlot();
        break;
      case KeyEvent.KEYCODE_P:
        targetKeyCode = ButtonType.KEY_P.getSlot();
        break;
      case KeyEvent.KEYCODE_Q:
        targetKeyCode = ButtonType.KEY_Q.getSlot();
        break;
      case KeyEvent.KEYCODE_R:
        targetKeyCode = ButtonType.KEY_R.getSlot();
        break;
      case KeyEvent.KEYCODE_S:
        targetKeyCode = ButtonType.KEY_S.getSlot();
        break;
      case KeyEvent.KEYCODE_T:
        targetKeyCode = ButtonType.KEY_T.getSlot();
        break;
      case KeyEvent.KEYCODE_U:
        targetKeyCode = ButtonType.KEY_U.getSlot();
        break;
      case KeyEvent.KEYCODE_V:
        targetKeyCode = ButtonType.KEY_V.getSlot();
        break;
      case KeyEvent.KEYCODE_W:
        targetKeyCode = ButtonType.KEY_W.getSlot();
        break;
      case KeyEvent.KEYCODE_X:
        targetKeyCode = ButtonType.KEY_X.getSlot();
        break;
      case KeyEvent.KEYCODE_Y:
        targetKeyCode = ButtonType.KEY_Y.getSlot();
        break;
      case KeyEvent.KEYCODE_Z:
        targetKeyCode = ButtonType.KEY_Z.getSlot();
        break;
      case KeyEvent.KEYCODE_COMMA:
        targetKeyCode = ButtonType.KEY_COMMA.getSlot();
        break;
      case KeyEvent.KEYCODE_PERIOD:
        targetKeyCode = ButtonType.KEY_PERIOD.getSlot();
        break;
      // Left and right variants of Alt, Shift and Ctrl map to one shared slot each, so which side
      // was pressed is lost.
      case KeyEvent.KEYCODE_ALT_LEFT:
        targetKeyCode = ButtonType.KEY_ALT.getSlot();
        break;
      case KeyEvent.KEYCODE_ALT_RIGHT:
        targetKeyCode = ButtonType.KEY_ALT.getSlot();
        break;
      case KeyEvent.KEYCODE_SHIFT_LEFT:
        targetKeyCode = ButtonType.KEY_SHIFT.getSlot();
        break;
      case KeyEvent.KEYCODE_SHIFT_RIGHT:
        targetKeyCode = ButtonType.KEY_SHIFT.getSlot();
        break;
      case KeyEvent.KEYCODE_TAB:
        targetKeyCode = ButtonType.KEY_TAB.getSlot();
        break;
      case KeyEvent.KEYCODE_SPACE:
        targetKeyCode = ButtonType.KEY_SPACE.getSlot();
        break;
      case KeyEvent.KEYCODE_ENTER:
        targetKeyCode = ButtonType.KEY_ENTER.getSlot();
        break;
      // Android's DEL is the backspace key, which is why it maps to KEY_BACKSPACE, while
      // FORWARD_DEL below maps to the forward-delete slot.
      case KeyEvent.KEYCODE_DEL:
        targetKeyCode = ButtonType.KEY_BACKSPACE.getSlot();
        break;
      case KeyEvent.KEYCODE_GRAVE:
        targetKeyCode = ButtonType.KEY_GRAVE.getSlot();
        break;
      case KeyEvent.KEYCODE_MINUS:
        targetKeyCode = ButtonType.KEY_MINUS.getSlot();
        break;
      case KeyEvent.KEYCODE_EQUALS:
        targetKeyCode = ButtonType.KEY_EQUALS.getSlot();
        break;
      case KeyEvent.KEYCODE_LEFT_BRACKET:
        targetKeyCode = ButtonType.KEY_BRACKET_LEFT.getSlot();
        break;
      case KeyEvent.KEYCODE_RIGHT_BRACKET:
        targetKeyCode = ButtonType.KEY_BRACKET_RIGHT.getSlot();
        break;
      case KeyEvent.KEYCODE_BACKSLASH:
        targetKeyCode = ButtonType.KEY_BACKSLASH.getSlot();
        break;
      case KeyEvent.KEYCODE_SEMICOLON:
        targetKeyCode = ButtonType.KEY_SEMICOLON.getSlot();
        break;
      case KeyEvent.KEYCODE_APOSTROPHE:
        targetKeyCode = ButtonType.KEY_APOSTROPHE.getSlot();
        break;
      case KeyEvent.KEYCODE_SLASH:
        targetKeyCode = ButtonType.KEY_SLASH.getSlot();
        break;
      case KeyEvent.KEYCODE_ESCAPE:
        targetKeyCode = ButtonType.KEY_ESCAPE.getSlot();
        break;
      case KeyEvent.KEYCODE_FORWARD_DEL:
        targetKeyCode = ButtonType.KEY_DELETE_FORWARD.getSlot();
        break;
      case KeyEvent.KEYCODE_CTRL_LEFT:
        targetKeyCode = ButtonType.KEY_CTRL.getSlot();
        break;
      case KeyEvent.KEYCODE_CTRL_RIGHT:
        targetKeyCode = ButtonType.KEY_CTRL.getSlot();
        break;
      case KeyEvent.KEYCODE_CAPS_LOCK:
        targetKeyCode = ButtonType.KEY_CAPS_LOCK.getSlot();
        break;
      case KeyEvent.KEYCODE_MOVE_HOME:
        targetKeyCode = ButtonType.KEY_HOME.getSlot();
        break;
      case KeyEvent.KEYCODE_MOVE_END:
        targetKeyCode = ButtonType.KEY_END.getSlot();
        break;
      case KeyEvent.KEYCODE_INSERT:
        targetKeyCode = ButtonType.KEY_INSERT.getSlot();
        break;
      case KeyEvent.KEYCODE_F1:
        targetKeyCode = ButtonType.KEY_F1.getSlot();
        break;
      case KeyEvent.KEYCODE_F2:
        targetKeyCode = ButtonType.KEY_F2.getSlot();
        break;
      case KeyEvent.KEYCODE_F3:
        targetKeyCode = ButtonType.KEY_F3.getSlot();
        break;
      case KeyEvent.KEYCODE_F4:
        targetKeyCode = ButtonType.KEY_F4.getSlot();
        break;
      case KeyEvent.KEYCODE_F5:
        targetKeyCode = ButtonType.KEY_F5.getSlot();
        break;
      case KeyEvent.KEYCODE_F6:
        targetKeyCode = ButtonType.KEY_F6.getSlot();
        break;
      case KeyEvent.KEYCODE_F7:
        targetKeyCode = ButtonType.KEY_F7.getSlot();
        break;
      case KeyEvent.KEYCODE_F8:
        targetKeyCode = ButtonType.KEY_F8.getSlot();
        break;
      case KeyEvent.KEYCODE_F9:
        targetKeyCode = ButtonType.KEY_F9.getSlot();
        break;
      case KeyEvent.KEYCODE_F10:
        targetKeyCode = ButtonType.KEY_F10.getSlot();
        break;
      case KeyEvent.KEYCODE_F11:
        targetKeyCode = ButtonType.KEY_F11.getSlot();
        break;
      case KeyEvent.KEYCODE_F12:
        targetKeyCode = ButtonType.KEY_F12.getSlot();
        break;
      // Numpad digits reuse the top-row digit slots; only the numpad operators and the numpad dot
      // get slots of their own.
      case KeyEvent.KEYCODE_NUMPAD_0:
        targetKeyCode = ButtonType.KEY_0.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_1:
        targetKeyCode = ButtonType.KEY_1.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_2:
        targetKeyCode = ButtonType.KEY_2.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_3:
        targetKeyCode = ButtonType.KEY_3.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_4:
        targetKeyCode = ButtonType.KEY_4.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_5:
        targetKeyCode = ButtonType.KEY_5.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_6:
        targetKeyCode = ButtonType.KEY_6.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_7:
        targetKeyCode = ButtonType.KEY_7.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_8:
        targetKeyCode = ButtonType.KEY_8.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_9:
        targetKeyCode = ButtonType.KEY_9.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
        targetKeyCode = ButtonType.KEY_NUMPAD_DIVIDE.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
        targetKeyCode = ButtonType.KEY_NUMPAD_MULTIPLY.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
        targetKeyCode = ButtonType.KEY_NUMPAD_SUBTRACT.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_ADD:
        targetKeyCode = ButtonType.KEY_NUMPAD_ADD.getSlot();
        break;
      case KeyEvent.KEYCODE_NUMPAD_DOT:
        targetKeyCode = ButtonType.KEY_NUMPAD_DECIMAL.getSlot();
        break;
      // Keys not listed, such as volume or media keys, return early, so the event keeps its
      // Android code and no field is written.
      default:
        return keyEvent;
    }
    // The new slot is stored by name into the event's mKeyCode field, the field
    // KeyEvent.getKeyCode reads, so later reads of this object return the slot. If a slot value
    // happens to equal one of the codes matched above, a second call on the same event would remap
    // it again, so each event should pass through only once.
    ObjectFieldSetter.from(keyEvent).set("mKeyCode",targetKeyCode);
    return keyEvent;
  }
  /**
   * Gamepad mapping in which A, B and C act as Ctrl, Tab and Alt, Y, Z, L1 and R1 act as digits 1
   * to 4, and Start acts as Space. X, L2, R2 and Select get dedicated ButtonType slots, while
   * D-pad and keyboard codes are not matched here and keep their Android value.
   */
  public static KeyEvent remapGamepadKeys(KeyEvent keyEvent){
    int keyCode = keyEvent.getKeyCode();
    int targetKeyCode;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BUTTON_A:
        targetKeyCode = ButtonType.KEY_CTRL.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_B:
        targetKeyCode = ButtonType.KEY_TAB.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_C:
        targetKeyCode = ButtonType.KEY_ALT.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_X:
        targetKeyCode = ButtonType.KEY_FOR_BUTTON_X.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_Y:
        targetKeyCode = ButtonType.KEY_1.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_Z:
        targetKeyCode = ButtonType.KEY_2.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_L1:
        targetKeyCode = ButtonType.KEY_3.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_R1:
        targetKeyCode = ButtonType.KEY_4.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_L2:
        targetKeyCode = ButtonType.KEY_FOR_BUTTON_L2.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_R2:
        targetKeyCode = ButtonType.KEY_FOR_BUTTON_R2.getSlot();
        break;
      // Thumb-left and Mode use literal numbers rather than ButtonType slots, so they will not
      // follow any change to the ButtonType values.
      case KeyEvent.KEYCODE_BUTTON_THUMBL:
        targetKeyCode = 273;
        break;
      case KeyEvent.KEYCODE_BUTTON_START:
        targetKeyCode = ButtonType.KEY_SPACE.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_SELECT:
        targetKeyCode = ButtonType.KEY_FOR_BUTTON_SELECT.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_MODE:
        targetKeyCode = 3;
        break;
      // Unmatched codes, including the right thumbstick button, return unchanged.
      default:
        return keyEvent;
    }
    // This is the same in-place write as in remapKeyEvent; the returned object is the argument
    // itself.
    ObjectFieldSetter.from(keyEvent).set("mKeyCode",targetKeyCode);
    return keyEvent;
  }
  /**
   * Uses the same table as remapGamepadKeys, except that A and B keep their Android codes and C
   * takes the Ctrl slot that A has in the other variant. As a result, no button lands on the Alt
   * or Tab slots here.
   */
  public static KeyEvent remapGamepadKeysNoA(KeyEvent keyEvent){
    int keyCode = keyEvent.getKeyCode();
    int targetKeyCode;
    switch (keyCode) {
      // A and B fall through to one early return, so no field write happens and callers still see
      // BUTTON_A or BUTTON_B.
      case KeyEvent.KEYCODE_BUTTON_A:
      case KeyEvent.KEYCODE_BUTTON_B:
        return keyEvent;
      case KeyEvent.KEYCODE_BUTTON_C:
        targetKeyCode = ButtonType.KEY_CTRL.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_X:
        targetKeyCode = ButtonType.KEY_FOR_BUTTON_X.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_Y:
        targetKeyCode = ButtonType.KEY_1.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_Z:
        targetKeyCode = ButtonType.KEY_2.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_L1:
        targetKeyCode = ButtonType.KEY_3.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_R1:
        targetKeyCode = ButtonType.KEY_4.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_L2:
        targetKeyCode = ButtonType.KEY_FOR_BUTTON_L2.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_R2:
        targetKeyCode = ButtonType.KEY_FOR_BUTTON_R2.getSlot();
        break;
      // These are the same literal values as in remapGamepadKeys, so both methods must be kept in
      // step when either changes.
      case KeyEvent.KEYCODE_BUTTON_THUMBL:
        targetKeyCode = 273;
        break;
      case KeyEvent.KEYCODE_BUTTON_START:
        targetKeyCode = ButtonType.KEY_SPACE.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_SELECT:
        targetKeyCode = ButtonType.KEY_FOR_BUTTON_SELECT.getSlot();
        break;
      case KeyEvent.KEYCODE_BUTTON_MODE:
        targetKeyCode = 3;
        break;
      default:
        return keyEvent;
    }
    ObjectFieldSetter.from(keyEvent).set("mKeyCode",targetKeyCode);
    return keyEvent;
  }
  /**
   * Maps only the Back key, onto the slot gamepad L2 uses, so after this call a Back press and an
   * L2 press from the gamepad methods carry the same code. For example, an ACTION_DOWN event with
   * KEYCODE_BACK comes out as ACTION_DOWN with KEY_FOR_BUTTON_L2.getSlot().
   */
  public static KeyEvent remapBackKey(KeyEvent keyEvent){
    int keyCode = keyEvent.getKeyCode();
    int targetKeyCode;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        targetKeyCode = ButtonType.KEY_FOR_BUTTON_L2.getSlot();
        break;
      // Every other code, gamepad buttons included, returns unchanged.
      default:
        return keyEvent;
    }
    ObjectFieldSetter.from(keyEvent).set("mKeyCode",targetKeyCode);
    return keyEvent;
  }
}
