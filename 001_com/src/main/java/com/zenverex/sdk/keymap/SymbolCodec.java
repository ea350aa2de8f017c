/*
 * Translates between ButtonType codes and single signed bytes, in both directions. mapCode picks
 * one of two encoding tables by device type: an if-chain for gamepads or one for keyboards.
 * decodePair turns a received pair of bytes back into a ButtonType, using one shared switch for
 * both device kinds. It yields a single button or a combined one when the second byte is also
 * known. The encoders and the decoder are written separately, so any change to one table must be
 * mirrored in the other. 0 serves as the empty byte on both sides, and the class keeps no state.
 */
package com.zenverex.sdk.keymap;

import com.zenverex.sdk.connect.ButtonType;

public class SymbolCodec {

    /**
     * Encodes a button code as a single byte: device type 0 uses the gamepad table,
     * device type 1 the keyboard table; any other type yields 0.
     */
    public static byte mapCode(int keyCode, int deviceType) {
        // Device type is tested before the key, so the same keyCode can encode differently per
        // device. For example, BTN_L1 gives -70 with type 0 and 30 with type 1. A key missing from
        // the chosen table also returns 0, so callers cannot tell an unmapped key from an unknown
        // device type.
        if (deviceType == 0) {
            return indexToHighByte(keyCode);
        }
        if (deviceType == 1) {
            return indexToByte(keyCode);
        }
        return 0;
    }

    /**
     * Gamepad encoder: compares index against each ButtonType code in turn and returns on the
     * first match. If two ButtonType entries ever shared a code, the earlier test would win.
     * Results run from -80 up to -40 with gaps, plus 3 for PAD_03. For example, BTN_A gives -76,
     * and byteToIndex maps -76 straight back to BTN_A.
     */
    private static byte indexToHighByte(int index) {
        if (index == ButtonType.DPAD_UP.getCode()) {
            return (byte)-80;
        }
        if (index == ButtonType.DPAD_DOWN.getCode()) {
            return (byte)-79;
        }
        if (index == ButtonType.DPAD_LEFT.getCode()) {
            return (byte)-78;
        }
        if (index == ButtonType.DPAD_RIGHT.getCode()) {
            return (byte)-77;
        }
        // From here the bytes keep rising by one per button, -76 through -63. The series then
        // skips -62, and later -52, -45 and -44, so the byte is not simply a base plus the
        // button's position in this chain.
        if (index == ButtonType.BTN_A.getCode()) {
            return (byte)-76;
        }
        if (index == ButtonType.BTN_B.getCode()) {
            return (byte)-75;
        }
        if (index == ButtonType.BTN_C.getCode()) {
            return (byte)-74;
        }
        if (index == ButtonType.BTN_X.getCode()) {
            return (byte)-73;
        }
        if (index == ButtonType.BTN_Y.getCode()) {
            return (byte)-72;
        }
        if (index == ButtonType.BTN_Z.getCode()) {
            return (byte)-71;
        }
        if (index == ButtonType.BTN_L1.getCode()) {
            return (byte)-70;
        }
        if (index == ButtonType.BTN_R1.getCode()) {
            return (byte)-69;
        }
        if (index == ButtonType.BTN_SELECT.getCode()) {
            return (byte)-68;
        }
        if (index == ButtonType.BTN_START.getCode()) {
            return (byte)-67;
        }
        if (index == ButtonType.PAD_BE.getCode()) {
            return (byte)-66;
        }
        if (index == ButtonType.PAD_BF.getCode()) {
            return (byte)-65;
        }
        if (index == ButtonType.PAD_C0.getCode()) {
            return (byte)-64;
        }
        if (index == ButtonType.PAD_C1.getCode()) {
            return (byte)-63;
        }
        if (index == ButtonType.PAD_C3.getCode()) {
            return (byte)-61;
        }
        if (index == ButtonType.PAD_C4.getCode()) {
            return (byte)-60;
        }
        if (index == ButtonType.PAD_C5.getCode()) {
            return (byte)-59;
        }
        if (index == ButtonType.PAD_C6.getCode()) {
            return (byte)-58;
        }
        if (index == ButtonType.PAD_C7.getCode()) {
            return (byte)-57;
        }
        if (index == ButtonType.PAD_C8.getCode()) {
            return (byte)-56;
        }
        if (index == ButtonType.PAD_C9.getCode()) {
            return (byte)-55;
        }
        if (index == ButtonType.PAD_CA.getCode()) {
            return (byte)-54;
        }
        if (index == ButtonType.PAD_CB.getCode()) {
            return (byte)-53;
        }
        if (index == ButtonType.PAD_CD.getCode()) {
            return (byte)-51;
        }
        if (index == ButtonType.PAD_CE.getCode()) {
            return (byte)-50;
        }
        if (index == ButtonType.PAD_CF.getCode()) {
            return (byte)-49;
        }
        if (index == ButtonType.PAD_D0.getCode()) {
            return (byte)-48;
        }
        if (index == ButtonType.PAD_D1.getCode()) {
            return (byte)-47;
        }
        if (index == ButtonType.PAD_D2.getCode()) {
            return (byte)-46;
        }
        // PAD_03 is the one gamepad result that is positive. byteToIndex decodes byte 3 to PAD_03,
        // and indexToByte never emits 3, so the value does not clash with a keyboard key.
        if (index == ButtonType.PAD_03.getCode()) {
            return (byte)3;
        }
        if (index == ButtonType.PAD_D5.getCode()) {
            return (byte)-43;
        }
        if (index == ButtonType.PAD_D6.getCode()) {
            return (byte)-42;
        }
        if (index == ButtonType.PAD_D7.getCode()) {
            return (byte)-41;
        }
        if (index == ButtonType.PAD_D8.getCode()) {
            return (byte)-40;
        }
        // An unmatched button encodes as 0, which byteToIndex treats as an empty slot and turns
        // into -1.
        return 0;
    }


    /**
     * Reads only code[0] and code[1]. The array needs at least two elements or an
     * ArrayIndexOutOfBoundsException is thrown, and any later bytes are ignored. The first byte is
     * the main key and the second an optional partner.
     */
    public static ButtonType decodePair(byte[] code) {
        int part0 = byteToIndex(code[0]);
        int part1 = byteToIndex(code[1]);
        // part1 is -1 when the second byte is 0 or has no case in byteToIndex. Then only the first
        // byte counts: {-76, 0} returns the ButtonType for BTN_A's code. When the first byte is 0
        // but the second is known, part0 is still -1 and is passed to fromCode as it is.
        if (part1 != -1) {
            // Order matters: the first byte becomes front and the second back. For example, {-32,
            // 44} passes KEY_CTRL then KEY_SPACE to combineKey, and swapping the bytes swaps the
            // arguments.
            ButtonType front = ButtonType.fromCode(part0);
            ButtonType back = ButtonType.fromCode(part1);
            // The two buttons are merged into one name string, and createNamed turns that name
            // into the returned ButtonType. No code-based lookup is made for the pair.
            String combined = ButtonType.combineKey(front, back);
            return ButtonType.createNamed(combined);
        }
        return ButtonType.fromCode(part0);
    }

    /**
     * Decodes a received byte into a button code; 0 and unknown bytes give -1.
     * Some keyboard keys are decoded as gamepad buttons.
     */
    private static int byteToIndex(byte code) {
        // The switch below has no case 0 and would also fall through to -1. This test makes the
        // empty-slot meaning explicit and skips the switch.
        if (code == 0) {
            return -1;
        }
        // The switch compares signed byte values, so every byte with its high bit set appears as a
        // negative case label. Those are the gamepad block and the modifier block.
        switch (code) {
            // Byte 99 is the only value decoded to KEY_NUMPAD_DECIMAL, matching the 99 that
            // indexToByte emits for that key.
            case 99: return ButtonType.KEY_NUMPAD_DECIMAL.getCode();

            // This block is the exact inverse of indexToHighByte from -80 to -40. Every byte that
            // encoder emits, except 3, which is handled below, decodes back to the same button.
            case -80: return ButtonType.DPAD_UP.getCode();
            case -79: return ButtonType.DPAD_DOWN.getCode();
            case -78: return ButtonType.DPAD_LEFT.getCode();
            case -77: return ButtonType.DPAD_RIGHT.getCode();
            case -76: return ButtonType.BTN_A.getCode();
            case -75: return ButtonType.BTN_B.getCode();
            case -74: return ButtonType.BTN_C.getCode();
            case -73: return ButtonType.BTN_X.getCode();
            case -72: return ButtonType.BTN_Y.getCode();
            case -71: return ButtonType.BTN_Z.getCode();
            case -70: return ButtonType.BTN_L1.getCode();
            case -69: return ButtonType.BTN_R1.getCode();
            case -68: return ButtonType.BTN_SELECT.getCode();
            case -67: return ButtonType.BTN_START.getCode();
            case -66: return ButtonType.PAD_BE.getCode();
            case -65: return ButtonType.PAD_BF.getCode();
            case -64: return ButtonType.PAD_C0.getCode();
            case -63: return ButtonType.PAD_C1.getCode();
            case -61: return ButtonType.PAD_C3.getCode();
            case -60: return ButtonType.PAD_C4.getCode();
            case -59: return ButtonType.PAD_C5.getCode();
            case -58: return ButtonType.PAD_C6.getCode();
            case -57: return ButtonType.PAD_C7.getCode();
            case -56: return ButtonType.PAD_C8.getCode();
            case -55: return ButtonType.PAD_C9.getCode();
            case -54: return ButtonType.PAD_CA.getCode();
            case -53: return ButtonType.PAD_CB.getCode();
            case -51: return ButtonType.PAD_CD.getCode();
            case -50: return ButtonType.PAD_CE.getCode();
            case -49: return ButtonType.PAD_CF.getCode();
            case -48: return ButtonType.PAD_D0.getCode();
            case -47: return ButtonType.PAD_D1.getCode();
            case -46: return ButtonType.PAD_D2.getCode();
            case -43: return ButtonType.PAD_D5.getCode();
            case -42: return ButtonType.PAD_D6.getCode();
            case -41: return ButtonType.PAD_D7.getCode();
            case -40: return ButtonType.PAD_D8.getCode();

            // Modifier bytes -32, -31 and -30 are the values indexToByte emits for CTRL, SHIFT and
            // ALT, so those keys round-trip.
            case -32: return ButtonType.KEY_CTRL.getCode();
            case -31: return ButtonType.KEY_SHIFT.getCode();
            case -30: return ButtonType.KEY_ALT.getCode();

            // In the range 3 to 34 some bytes decode to gamepad buttons rather than the key that
            // indexToByte encodes to that byte. For example, KEY_A encodes to 4, which decodes
            // here to DPAD_LEFT. KEY_S encodes to 22, which decodes to DPAD_DOWN. Letters such as
            // KEY_H (11) or KEY_T (23) decode back to themselves.
            case 3: return ButtonType.PAD_03.getCode();
            case 4: return ButtonType.DPAD_LEFT.getCode();
            case 5: return ButtonType.PAD_CF.getCode();
            case 6: return ButtonType.PAD_CD.getCode();
            case 7: return ButtonType.DPAD_RIGHT.getCode();
            case 8: return ButtonType.PAD_C8.getCode();
            case 9: return ButtonType.PAD_D2.getCode();
            case 10: return ButtonType.PAD_C7.getCode();
            // 11 through 15 decode to KEY_H through KEY_L, the same bytes indexToByte assigns to
            // those letters.
            case 11: return ButtonType.KEY_H.getCode();
            case 12: return ButtonType.KEY_I.getCode();
            case 13: return ButtonType.KEY_J.getCode();
            case 14: return ButtonType.KEY_K.getCode();
            case 15: return ButtonType.KEY_L.getCode();
            case 16: return ButtonType.PAD_C5.getCode();
            case 17: return ButtonType.KEY_N.getCode();
            case 18: return ButtonType.KEY_O.getCode();
            case 19: return ButtonType.KEY_P.getCode();
            case 20: return ButtonType.PAD_C6.getCode();
            case 21: return ButtonType.PAD_CB.getCode();
            case 22: return ButtonType.DPAD_DOWN.getCode();
            case 23: return ButtonType.KEY_T.getCode();
            case 24: return ButtonType.KEY_U.getCode();
            case 25: return ButtonType.KEY_V.getCode();
            case 26: return ButtonType.DPAD_UP.getCode();
            case 27: return ButtonType.PAD_CA.getCode();
            case 28: return ButtonType.KEY_Y.getCode();
            case 29: return ButtonType.PAD_CE.getCode();
            // 30 to 34 are also the bytes indexToByte gives to BTN_L1, BTN_R1, PAD_BE, PAD_BF and
            // PAD_C9. Those buttons therefore come back as themselves. KEY_1 to KEY_5, which
            // encode to the same bytes, decode as those buttons too.
            case 30: return ButtonType.BTN_L1.getCode();
            case 31: return ButtonType.BTN_R1.getCode();
            case 32: return ButtonType.PAD_BE.getCode();
            case 33: return ButtonType.PAD_BF.getCode();
            case 34: return ButtonType.PAD_C9.getCode();
            // From 35 to 41 the bytes decode to the key indexToByte encodes them from: KEY_6 to
            // KEY_0, then ENTER and ESCAPE.
            case 35: return ButtonType.KEY_6.getCode();
            case 36: return ButtonType.KEY_7.getCode();
            case 37: return ButtonType.KEY_8.getCode();
            case 38: return ButtonType.KEY_9.getCode();
            case 39: return ButtonType.KEY_0.getCode();
            case 40: return ButtonType.KEY_ENTER.getCode();
            case 41: return ButtonType.KEY_ESCAPE.getCode();

            // Byte 42 has no case, so it reaches the final return and gives -1.
            case 43: return ButtonType.KEY_TAB.getCode();
            case 44: return ButtonType.KEY_SPACE.getCode();
            case 45: return ButtonType.KEY_MINUS.getCode();
            case 46: return ButtonType.KEY_EQUALS.getCode();
            case 47: return ButtonType.KEY_BRACKET_LEFT.getCode();
            case 48: return ButtonType.KEY_BRACKET_RIGHT.getCode();

            // Byte 49 is skipped before this case, and 50 to 69 map one to one back onto the
            // punctuation, caps lock and F-key encodings.
            case 50: return ButtonType.KEY_NON_US_HASH.getCode();
            case 51: return ButtonType.KEY_SEMICOLON.getCode();
            case 52: return ButtonType.KEY_APOSTROPHE.getCode();
            case 53: return ButtonType.KEY_GRAVE.getCode();
            case 54: return ButtonType.KEY_COMMA.getCode();
            case 55: return ButtonType.KEY_PERIOD.getCode();
            case 56: return ButtonType.KEY_SLASH.getCode();
            case 57: return ButtonType.KEY_CAPS_LOCK.getCode();
            case 58: return ButtonType.KEY_F1.getCode();
            case 59: return ButtonType.KEY_F2.getCode();
            case 60: return ButtonType.KEY_F3.getCode();
            case 61: return ButtonType.KEY_F4.getCode();
            case 62: return ButtonType.KEY_F5.getCode();
            case 63: return ButtonType.KEY_F6.getCode();
            case 64: return ButtonType.KEY_F7.getCode();
            case 65: return ButtonType.KEY_F8.getCode();
            case 66: return ButtonType.KEY_F9.getCode();
            case 67: return ButtonType.KEY_F10.getCode();
            case 68: return ButtonType.KEY_F11.getCode();
            case 69: return ButtonType.KEY_F12.getCode();

            // 70 to 72 have no case and give -1. 73 to 82 cover the navigation and arrow keys
            // exactly as indexToByte encodes them.
            case 73: return ButtonType.KEY_INSERT.getCode();
            case 74: return ButtonType.KEY_HOME.getCode();
            case 75: return ButtonType.KEY_PAGE_UP.getCode();
            case 76: return ButtonType.KEY_DELETE_FORWARD.getCode();
            case 77: return ButtonType.KEY_END.getCode();
            case 78: return ButtonType.KEY_PAGE_DOWN.getCode();
            case 79: return ButtonType.KEY_RIGHT.getCode();
            case 80: return ButtonType.KEY_LEFT.getCode();
            case 81: return ButtonType.KEY_DOWN.getCode();
            case 82: return ButtonType.KEY_UP.getCode();

            // The numpad operators use 84 to 87, the same values indexToByte returns for them.
            case 84: return ButtonType.KEY_NUMPAD_DIVIDE.getCode();
            case 85: return ButtonType.KEY_NUMPAD_MULTIPLY.getCode();
            case 86: return ButtonType.KEY_NUMPAD_SUBTRACT.getCode();
            case 87: return ButtonType.KEY_NUMPAD_ADD.getCode();
        }
        // Reached by any byte without a case. Callers see -1, the same value as for an empty byte.
        return -1;
    }

    /**
     * Keyboard encoder: the same first-match if-chain as indexToHighByte, returning 0 for anything
     * unlisted. For example, KEY_A gives 4, KEY_CTRL gives -32 and KEY_F1 gives 58. Because
     * several ButtonTypes share a byte here, decoding the result does not always give back the key
     * that was encoded.
     */
    private static byte indexToByte(int index) {
        // The digits are not in numeric order: KEY_0 gives 39, after KEY_9's 38, while KEY_1
        // starts at 30.
        if (index == ButtonType.KEY_0.getCode()) {
            return (byte)39;
        }
        if (index == ButtonType.KEY_1.getCode()) {
            return (byte)30;
        }
        if (index == ButtonType.KEY_2.getCode()) {
            return (byte)31;
        }
        if (index == ButtonType.KEY_3.getCode()) {
            return (byte)32;
        }
        if (index == ButtonType.KEY_4.getCode()) {
            return (byte)33;
        }
        if (index == ButtonType.KEY_5.getCode()) {
            return (byte)34;
        }
        if (index == ButtonType.KEY_6.getCode()) {
            return (byte)35;
        }
        if (index == ButtonType.KEY_7.getCode()) {
            return (byte)36;
        }
        if (index == ButtonType.KEY_8.getCode()) {
            return (byte)37;
        }
        if (index == ButtonType.KEY_9.getCode()) {
            return (byte)38;
        }
        // Arrow bytes are not in direction order: RIGHT 79, LEFT 80, DOWN 81, UP 82.
        if (index == ButtonType.KEY_UP.getCode()) {
            return (byte)82;
        }
        if (index == ButtonType.KEY_DOWN.getCode()) {
            return (byte)81;
        }
        if (index == ButtonType.KEY_RIGHT.getCode()) {
            return (byte)79;
        }
        if (index == ButtonType.KEY_LEFT.getCode()) {
            return (byte)80;
        }
        // Letters A to Z take consecutive bytes 4 to 29 in alphabetical order. For example, KEY_M
        // is 4 + 12 = 16.
        if (index == ButtonType.KEY_A.getCode()) {
            return (byte)4;
        }
        if (index == ButtonType.KEY_B.getCode()) {
            return (byte)5;
        }
        if (index == ButtonType.KEY_C.getCode()) {
            return (byte)6;
        }
        if (index == ButtonType.KEY_D.getCode()) {
            return (byte)7;
        }
        if (index == ButtonType.KEY_E.getCode()) {
            return (byte)8;
        }
        if (index == ButtonType.KEY_F.getCode()) {
            return (byte)9;
        }
        if (index == ButtonType.KEY_G.getCode()) {
            return (byte)10;
        }
        if (index == ButtonType.KEY_H.getCode()) {
            return (byte)11;
        }
        if (index == ButtonType.KEY_I.getCode()) {
            return (byte)12;
        }
        if (index == ButtonType.KEY_J.getCode()) {
            return (byte)13;
        }
        if (index == ButtonType.KEY_K.getCode()) {
            return (byte)14;
        }
        if (index == ButtonType.KEY_L.getCode()) {
            return (byte)15;
        }
        if (index == ButtonType.KEY_M.getCode()) {
            return (byte)16;
        }
        if (index == ButtonType.KEY_N.getCode()) {
            return (byte)17;
        }
        if (index == ButtonType.KEY_O.getCode()) {
            return (byte)18;
        }
        if (index == ButtonType.KEY_P.getCode()) {
            return (byte)19;
        }
        if (index == ButtonType.KEY_Q.getCode()) {
            return (byte)20;
        }
        if (index == ButtonType.KEY_R.getCode()) {
            return (byte)21;
        }
        if (index == ButtonType.KEY_S.getCode()) {
            return (byte)22;
        }
        if (index == ButtonType.KEY_T.getCode()) {
            return (byte)23;
        }
        if (index == ButtonType.KEY_U.getCode()) {
            return (byte)24;
        }
        if (index == ButtonType.KEY_V.getCode()) {
            return (byte)25;
        }
        if (index == ButtonType.KEY_W.getCode()) {
            return (byte)26;
        }
        if (index == ButtonType.KEY_X.getCode()) {
            return (byte)27;
        }
        if (index == ButtonType.KEY_Y.getCode()) {
            return (byte)28;
        }
        if (index == ButtonType.KEY_Z.getCode()) {
            return (byte)29;
        }
        if (index == ButtonType.KEY_COMMA.getCode()) {
            return (byte)54;
        }
        if (index == ButtonType.KEY_PERIOD.getCode()) {
            return (byte)55;
        }
        // Modifiers encode to negative bytes, -30 for ALT and -31 for SHIFT, with CTRL's -32
        // further down. In unsigned form these sit above every other keyboard value.
        if (index == ButtonType.KEY_ALT.getCode()) {
            return (byte)-30;
        }
        if (index == ButtonType.KEY_SHIFT.getCode()) {
            return (byte)-31;
        }
        if (index == ButtonType.KEY_TAB.getCode()) {
            return (byte)43;
        }
        if (index == ButtonType.KEY_SPACE.getCode()) {
            return (byte)44;
        }
        if (index == ButtonType.KEY_ENTER.getCode()) {
            return (byte)40;
        }
        // KEY_SPACE_SECONDARY shares byte 44 with KEY_SPACE, so after decoding both arrive as
        // KEY_SPACE.
        if (index == ButtonType.KEY_SPACE_SECONDARY.getCode()) {
            return (byte)44;
        }
        if (index == ButtonType.KEY_GRAVE.getCode()) {
            return (byte)53;
        }
        if (index == ButtonType.KEY_MINUS.getCode()) {
            return (byte)45;
        }
        if (index == ButtonType.KEY_EQUALS.getCode()) {
            return (byte)46;
        }
        if (index == ButtonType.KEY_BRACKET_LEFT.getCode()) {
            return (byte)47;
        }
        if (index == ButtonType.KEY_BRACKET_RIGHT.getCode()) {
            return (byte)48;
        }
        if (index == ButtonType.KEY_NON_US_HASH.getCode()) {
            return (byte)50;
        }
        if (index == ButtonType.KEY_SEMICOLON.getCode()) {
            return (byte)51;
        }
        if (index == ButtonType.KEY_APOSTROPHE.getCode()) {
            return (byte)52;
        }
        if (index == ButtonType.KEY_SLASH.getCode()) {
            return (byte)56;
        }
        if (index == ButtonType.KEY_PAGE_UP.getCode()) {
            return (byte)75;
        }
        if (index == ButtonType.KEY_PAGE_DOWN.getCode()) {
            return (byte)78;
        }
        if (index == ButtonType.KEY_ESCAPE.getCode()) {
            return (byte)41;
        }
        if (index == ButtonType.KEY_DELETE_FORWARD.getCode()) {
            return (byte)76;
        }
        if (index == ButtonType.KEY_CTRL.getCode()) {
            return (byte)-32;
        }
        if (index == ButtonType.KEY_CAPS_LOCK.getCode()) {
            return (byte)57;
        }
        if (index == ButtonType.KEY_HOME.getCode()) {
            return (byte)74;
        }
        if (index == ButtonType.KEY_END.getCode()) {
            return (byte)77;
        }
        if (index == ButtonType.KEY_INSERT.getCode()) {
            return (byte)73;
        }
        // F1 to F12 run consecutively from 58 to 69. For example, F7 is 58 + 6 = 64.
        if (index == ButtonType.KEY_F1.getCode()) {
            return (byte)58;
        }
        if (index == ButtonType.KEY_F2.getCode()) {
            return (byte)59;
        }
        if (index == ButtonType.KEY_F3.getCode()) {
            return (byte)60;
        }
        if (index == ButtonType.KEY_F4.getCode()) {
            return (byte)61;
        }
        if (index == ButtonType.KEY_F5.getCode()) {
            return (byte)62;
        }
        if (index == ButtonType.KEY_F6.getCode()) {
            return (byte)63;
        }
        if (index == ButtonType.KEY_F7.getCode()) {
            return (byte)64;
        }
        if (index == ButtonType.KEY_F8.getCode()) {
            return (byte)65;
        }
        if (index == ButtonType.KEY_F9.getCode()) {
            return (byte)66;
        }
        if (index == ButtonType.KEY_F10.getCode()) {
            return (byte)67;
        }
        if (index == ButtonType.KEY_F11.getCode()) {
            return (byte)68;
        }
        if (index == ButtonType.KEY_F12.getCode()) {
            return (byte)69;
        }
        if (index == ButtonType.KEY_0.getCode()) {
            return (byte)39;
        }
        // Some gamepad buttons get keyboard-table bytes that equal digit encodings: BTN_L1 and
        // KEY_1 both give 30. byteToIndex turns 30 into BTN_L1, so of the two only the button
        // decodes to itself.
        if (index == ButtonType.BTN_L1.getCode()) {
            return (byte)30;
        }
        if (index == ButtonType.BTN_R1.getCode()) {
            return (byte)31;
        }
        if (index == ButtonType.PAD_BE.getCode()) {
            return (byte)32;
        }
        if (index == ButtonType.PAD_BF.getCode()) {
            return (byte)33;
        }
        if (index == ButtonType.PAD_C9.getCode()) {
            return (byte)34;
        }
        if (index == ButtonType.KEY_6.getCode()) {
            return (byte)35;
        }
        if (index == ButtonType.KEY_7.getCode()) {
            return (byte)36;
        }
        if (index == ButtonType.KEY_8.getCode()) {
            return (byte)37;
        }
        if (index == ButtonType.KEY_9.getCode()) {
            return (byte)38;
        }
        // The numpad operators continue after the arrows at 84 to 87. Byte 83 is not produced.
        if (index == ButtonType.KEY_NUMPAD_DIVIDE.getCode()) {
            return (byte)84;
        }
        if (index == ButtonType.KEY_NUMPAD_MULTIPLY.getCode()) {
            return (byte)85;
        }
        if (index == ButtonType.KEY_NUMPAD_SUBTRACT.getCode()) {
            return (byte)86;
        }
        if (index == ButtonType.KEY_NUMPAD_ADD.getCode()) {
            return (byte)87;
        }
        // No cast is needed here because 99 is a constant that fits in a byte.
        if (index == ButtonType.KEY_NUMPAD_DECIMAL.getCode()) {
            return 99;
        }
        if (index == ButtonType.KEY_ENTER.getCode()) {
            return (byte)40;
        }
        // The KEY_EXT keys take -16 down to -9, one step per key, in the same negative region as
        // the modifiers.
        if (index == ButtonType.KEY_EXT_F0.getCode()) {
            return (byte)-16;
        }
        if (index == ButtonType.KEY_EXT_F1.getCode()) {
            return (byte)-15;
        }
        if (index == ButtonType.KEY_EXT_F2.getCode()) {
            return (byte)-14;
        }
        if (index == ButtonType.KEY_EXT_F3.getCode()) {
            return (byte)-13;
        }
        if (index == ButtonType.KEY_EXT_F4.getCode()) {
            return (byte)-12;
        }
        if (index == ButtonType.KEY_EXT_F5.getCode()) {
            return (byte)-11;
        }
        if (index == ButtonType.KEY_EXT_F6.getCode()) {
            return (byte)-10;
        }
        if (index == ButtonType.KEY_EXT_F7.getCode()) {
            return (byte)-9;
        }
        // An unlisted key encodes as 0, the empty byte that byteToIndex reads as -1.
        return 0;
    }

    /**
     * Keyboard key codes.
     */
    public static final class KeyboardCode {
        /**
         * Named forms of the keyboard bytes. The encode and decode tables above repeat these
         * values as literals, so editing a constant here changes neither what mapCode returns nor
         * how decodePair decodes. Negative entries are bytes with the high bit set; -32 is 0xE0
         * when read unsigned.
         */
        public static final byte KEY_ESCAPE = 41;
        public static final byte KEY_F1 = 58;
        public static final byte KEY_F2 = 59;
        public static final byte KEY_F3 = 60;
        public static final byte KEY_F4 = 61;
        public static final byte KEY_F5 = 62;
        public static final byte KEY_F6 = 63;
        public static final byte KEY_F7 = 64;
        public static final byte KEY_F8 = 65;
        public static final byte KEY_F9 = 66;
        public static final byte KEY_F10 = 67;
        public static final byte KEY_F11 = 68;
        public static final byte KEY_F12 = 69;
        public static final byte KEY_PRINT_SCREEN = 70;
        public static final byte KEY_SCROLL_LOCK = 71;
        public static final byte KEY_PAUSE = 72;
        public static final byte KEY_GRAVE = 53;
        public static final byte KEY_1 = 30;
        public static final byte KEY_2 = 31;
        public static final byte KEY_3 = 32;
        public static final byte KEY_4 = 33;
        public static final byte KEY_5 = 34;
        public static final byte KEY_6 = 35;
        public static final byte KEY_7 = 36;
        public static final byte KEY_8 = 37;
        public static final byte KEY_9 = 38;
        public static final byte KEY_0 = 39;
        public static final byte KEY_MINUS = 45;
        public static final byte KEY_EQUALS = 46;
        public static final byte KEY_BACKSPACE = 42;
        public static final byte KEY_INSERT = 73;
        public static final byte KEY_HOME = 74;
        public static final byte KEY_PAGE_UP = 75;
        public static final byte KEY_KEYPAD_SLASH = 84;
        public static final byte KEY_KEYPAD_ASTERISK = 85;
        public static final byte KEY_KEYPAD_MINUS = 86;
        public static final byte KEY_KEYPAD_PLUS = 87;
        public static final byte KEY_TAB = 43;
        public static final byte KEY_Q = 20;
        public static final byte KEY_W = 26;
        public static final byte KEY_E = 8;
        public static final byte KEY_R = 21;
        public static final byte KEY_T = 23;
        public static final byte KEY_Y = 28;
        public static final byte KEY_U = 24;
        public static final byte KEY_I = 12;
        public static final byte KEY_O = 18;
        public static final byte KEY_P = 19;
        public static final byte KEY_LEFT_BRACKET = 47;
        public static final byte KEY_RIGHT_BRACKET = 48;
        public static final byte KEY_DELETE = 76;
        public static final byte KEY_END = 77;
        public static final byte KEY_PAGE_DOWN = 78;
        public static final byte KEY_CAPS_LOCK = 57;
        public static final byte KEY_A = 4;
        public static final byte KEY_S = 22;
        public static final byte KEY_D = 7;
        public static final byte KEY_F = 9;
        public static final byte KEY_G = 10;
        public static final byte KEY_H = 11;
        public static final byte KEY_J = 13;
        public static final byte KEY_K = 14;
        public static final byte KEY_L = 15;
        public static final byte KEY_SEMICOLON = 51;
        public static final byte KEY_APOSTROPHE = 52;
        public static final byte KEY_NON_US_HASH = 50;
        public static final byte KEY_ENTER = 40;
        public static final byte KEY_SPACE = 44;
        public static final byte KEY_Z = 29;
        public static final byte KEY_X = 27;
        public static final byte KEY_C = 6;
        public static final byte KEY_V = 25;
        public static final byte KEY_B = 5;
        public static final byte KEY_N = 17;
        public static final byte KEY_M = 16;
        public static final byte KEY_COMMA = 54;
        public static final byte KEY_PERIOD = 55;
        public static final byte KEY_SLASH = 56;
        public static final byte KEY_UP = 82;
        public static final byte KEY_DOWN = 81;
        public static final byte KEY_RIGHT = 79;
        public static final byte KEY_LEFT = 80;
        public static final byte KEY_KEYPAD_DOT = 99;
        public static final byte KEY_APPLICATION = 101;
        /**
         * The left modifier keys take -32 to -29. The tables encode and decode only CTRL, SHIFT
         * and ALT among them.
         */
        public static final byte KEY_LEFT_CTRL = -32;
        public static final byte KEY_LEFT_SHIFT = -31;
        public static final byte KEY_LEFT_ALT = -30;
        public static final byte KEY_LEFT_GUI = -29;
        /**
         * The EXT keys' values match what indexToByte returns for the KEY_EXT ButtonTypes.
         */
        public static final byte KEY_EXT_F0 = -16;
        public static final byte KEY_EXT_F1 = -15;
        public static final byte KEY_EXT_F2 = -14;
        public static final byte KEY_EXT_F3 = -13;
        public static final byte KEY_EXT_F4 = -12;
        public static final byte KEY_EXT_F5 = -11;
        public static final byte KEY_EXT_F6 = -10;
        public static final byte KEY_EXT_F7 = -9;
    }

    /**
     * Gamepad button codes.
     */
    public static final class GamepadCode {
        /**
         * Named forms of the gamepad bytes. Read unsigned, each matches the hex suffix in names
         * such as PAD_BE (-66 is 0xBE) or PAD_C0 (-64 is 0xC0). As with KeyboardCode,
         * indexToHighByte and byteToIndex use their own literals and do not read these fields.
         */
        public static final byte DPAD_UP = -80;
        public static final byte DPAD_DOWN = -79;
        public static final byte DPAD_LEFT = -78;
        public static final byte DPAD_RIGHT = -77;
        public static final byte BTN_A = -76;
        public static final byte BTN_B = -75;
        public static final byte BTN_C = -74;
        public static final byte BTN_X = -73;
        public static final byte BTN_Y = -72;
        public static final byte BTN_Z = -71;
        public static final byte BTN_L1 = -70;
        public static final byte BTN_R1 = -69;
        public static final byte BTN_SELECT = -68;
        public static final byte BTN_START = -67;
        public static final byte PAD_BE = -66;
        public static final byte PAD_BF = -65;
        public static final byte PAD_C0 = -64;
        public static final byte PAD_C1 = -63;
        public static final byte PAD_C2 = -62;
        public static final byte PAD_C3 = -61;
        public static final byte PAD_C4 = -60;
        public static final byte PAD_C5 = -59;
        public static final byte PAD_C6 = -58;
        public static final byte PAD_C7 = -57;
        public static final byte PAD_C8 = -56;
        public static final byte PAD_C9 = -55;
        public static final byte PAD_CA = -54;
        public static final byte PAD_CB = -53;
        public static final byte PAD_CD = -51;
        public static final byte PAD_CE = -50;
        public static final byte PAD_CF = -49;
        public static final byte PAD_D0 = -48;
        public static final byte PAD_D1 = -47;
        public static final byte PAD_D2 = -46;
        /**
         * PAD_03 is the only positive gamepad value. byteToIndex decodes 3 to it, so the keyboard
         * table must not start emitting 3.
         */
        public static final byte PAD_03 = 3;
        public static final byte PAD_D5 = -43;
        public static final byte PAD_D6 = -42;
        public static final byte PAD_D7 = -41;
        public static final byte PAD_D8 = -40;
    }
}
