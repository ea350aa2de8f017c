/*
 * Converts between a button's mode and the one-byte type code that leads its record in the mapping
 * frame. encodeType picks the byte from the button's numeric code and its mode. decodeType inverts
 * the generic mode table exactly, but several special bytes map back to the same mode, so the two
 * methods do not form a full round trip.
 */
package com.zenverex.sdk.keymap;

import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.model.BtnParams;

public class ButtonTypes {
  /**
   * Bytes for the joystick and directional-pad branches of encodeType. The largest is 107, so
   * every value fits the byte switch in decodeType.
   */
  public static final class ResultCodes {
    public static final int tapSingle = 100;

    public static final int tapDouble = 101;

    public static final int tapTriple = 102;

    public static final int holdStart = 103;

    public static final int holdEnd = 104;

    public static final int swipeStart = 105;

    public static final int swipeEnd = 106;

    public static final int release = 107;
  }

  public static final class SpecialKeys {
    public static final int first = 50;

    public static final int second = 51;
  }

  /**
   * code13 and code15 to code18 are never returned by encodeType, so decodeType passes them
   * through unchanged.
   */
  public static final class KeyCodes {
    public static final int code1 = 1;

    public static final int code2 = 2;

    public static final int code3 = 3;

    public static final int code4 = 4;

    public static final int code5 = 5;

    public static final int code6 = 6;

    public static final int code7 = 7;

    public static final int code8 = 8;

    public static final int code9 = 9;

    public static final int code10 = 10;

    public static final int code11 = 11;

    public static final int code12 = 12;

    public static final int code13 = 13;

    public static final int code14 = 14;

    public static final int code15 = 15;

    public static final int code16 = 16;

    public static final int code17 = 17;

    public static final int code18 = 18;
  }

  /**
   * Type byte that ButtonEntry.vibrateBytes writes for the vibration record that follows a button
   * record.
   */
  public static final class VibrateType {
    public static final int VIBRATE_CODE = 70;
  }

  /** Maps a type byte back to the mode it was encoded from. */
  public static int decodeType(byte b) {
    // Generic bytes reverse the table at the end of encodeType: mode 7 encodes to code3, and code3
    // decodes to 7. Joystick bytes give back their branch's mode index, e.g. holdEnd (104) gives
    // 1. release gives 4 whatever mode produced it.
    switch (b) {
      case KeyCodes.code1:
        return 0;
      case KeyCodes.code2:
        return 8;
      case KeyCodes.code3:
        return 7;
      case KeyCodes.code4:
        return 4;
      case KeyCodes.code5:
        return 1;
      case KeyCodes.code6:
        return 2;
      case KeyCodes.code7:
        return 5;
      case KeyCodes.code8:
        return 6;
      case KeyCodes.code9:
        return 3;
      case KeyCodes.code10:
        return 10;
      case KeyCodes.code11:
        return 11;
      case KeyCodes.code12:
        return 12;
      case KeyCodes.code14:
        return 13;
      case SpecialKeys.first:
      case SpecialKeys.second:
        return 0;
      case ResultCodes.tapSingle:
      case ResultCodes.holdStart:
        return 0;
      case ResultCodes.tapDouble:
      case ResultCodes.holdEnd:
        return 1;
      case ResultCodes.tapTriple:
      case ResultCodes.swipeStart:
        return 2;
      case ResultCodes.swipeEnd:
        return 3;
      case ResultCodes.release:
        return 4;
      // Unlisted bytes, such as 13 or 70, come back as their own value, sign-extended to int.
      default:
        return b;
    }
  }

  /** Maps a button's code and mode to its type byte. */
  public static byte encodeType(BtnParams btnParams) {
    // Mix buttons keep 0 here, so they reach a special branch below only if that type's code is 0.
    // Otherwise they use the mode table.
    int code = 0;

    if (!btnParams.isMix()) {
      // A non-numeric code string throws NumberFormatException here.
      code = Integer.valueOf(btnParams.getCode());
    }

    // Each joystick maps modes 0 to 2 to its own three bytes and falls back to its mode-0 byte.
    // For example, the right joystick in mode 5 gives holdStart (103).
    if (code == ButtonType.JOYSTICK_L.getCode()) {
      switch (btnParams.getM()) {
        case 0:
          return ResultCodes.tapSingle;
        case 1:
          return ResultCodes.tapDouble;
        case 2:
          return ResultCodes.tapTriple;
        default:
          return ResultCodes.tapSingle;
      }
    } else if (code == ButtonType.JOYSTICK_R.getCode()) {
      switch (btnParams.getM()) {
        case 0:
          return ResultCodes.holdStart;
        case 1:
          return ResultCodes.holdEnd;
        case 2:
          return ResultCodes.swipeStart;
        default:
          return ResultCodes.holdStart;
      }
    } else if (code == ButtonType.DOAD_TEN.getCode()) {
      // The directional pad and WASD share bytes: mode 3 gives swipeEnd (106), and any other mode
      // gives release (107).
      switch (btnParams.getM()) {
        case 3:
          return ResultCodes.swipeEnd;

        default:
          return ResultCodes.release;
      }
    } else if (code == ButtonType.WASD.getCode()) {
      switch (btnParams.getM()) {
        case 3:
          return ResultCodes.swipeEnd;

        default:
          return ResultCodes.release;
      }
    } else if (code == ButtonType.MOUSE.getCode()) {
      return SpecialKeys.first;
    } else if (code == ButtonType.WHEEL.getCode()) {
      return SpecialKeys.second;
    }

    // A mode with no case, such as 9, falls through to code1, the same byte as mode 0.
    switch (btnParams.getM()) {
      case 0:
        return KeyCodes.code1;
      case 7:
        return KeyCodes.code3;
      case 3:
        return KeyCodes.code9;
      case 8:
        return KeyCodes.code2;
      case 5:
        return KeyCodes.code7;
      case 6:
        return KeyCodes.code8;
      case 1:
        return KeyCodes.code5;
      case 2:
        return KeyCodes.code6;
      case 4:
        return KeyCodes.code4;
      case 10:
        return KeyCodes.code10;
      case 11:
        return KeyCodes.code11;
      case 12:
        return KeyCodes.code12;
      case 13:
        return KeyCodes.code14;
    }

    return KeyCodes.code1;
  }
}
