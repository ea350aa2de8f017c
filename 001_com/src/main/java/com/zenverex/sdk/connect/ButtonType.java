/*
 * Defines a fixed catalogue of gamepad, keyboard and mouse button descriptors, looks them up by
 * code or by mapped key slot, and renders their icons and labels. Each descriptor carries a name,
 * a numeric code, a value that is a bit mask for face, shoulder and d-pad buttons, and an optional
 * slot. Every drawing and label method delegates to the static skinStyle provider, which
 * refreshSkin replaces with a different KeyIconProvider when the connected handle's type changes.
 * Combination descriptors use code 100 and store one or two member codes in their name, joined by
 * "_" as combineKey writes them. getComboList parses that name back so the icon methods can draw
 * both members on one bitmap. A family of sp*Key methods also derives preference key strings from
 * the name.
 */
package com.zenverex.sdk.connect;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.gwlibrary.widget.LinearGroup;
import com.zenverex.gwlibrary.widget.Margin;
import com.zenverex.gwlibrary.widget.OvalShape;
import com.zenverex.gwlibrary.widget.RootGroup;
import com.zenverex.gwlibrary.widget.TextShape;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;
import com.zenverex.sdk.keyicon.CompactKeyIcons;
import com.zenverex.sdk.keyicon.DefaultSkin;
import com.zenverex.sdk.keyicon.ExtendedKeyNames;
import com.zenverex.sdk.keyicon.FallbackKeyIcons;
import com.zenverex.sdk.keyicon.KeyIconProvider;
import com.zenverex.sdk.keyicon.KeyLabelResources;
import com.zenverex.sdk.keyicon.KeyboardKeyNames;
import com.zenverex.sdk.keyicon.LetterKeyIcons;
import com.zenverex.sdk.keyicon.SecondaryKeyIcons;
import com.zenverex.sdk.keyicon.TertiaryKeyIcons;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.BitmapUtils;
import com.zenverex.sdk.util.ButtonConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances are plain objects rather than enum constants, so lookups compare fields, not identity:
 * fromCode, getSkinIndex and matches use code, and fromKeycode uses slot. The public constructors
 * let callers create extra descriptors outside ALL_BUTTONS, as getKeyName and createNamed do. Such
 * descriptors cannot be found by fromCode or fromKeycode.
 */
public class ButtonType {

    /**
     * The three-argument constructor leaves slot at -1, so this entry and the other slotless
     * entries never match a real slot in fromKeycode.
     */
    public static final ButtonType ZENVEREX_PIC = new ButtonType("xiaojipic", -2, -1);
    /**
     * fromKeycode returns this descriptor when no entry's slot equals the mapped key id, so that
     * method never returns null.
     */
    public static final ButtonType UNKNOWN = new ButtonType("q", -1, -1);//未知按键
    public static final ButtonType Q_MIX = new ButtonType("q_mix", -3, -1);//默认按键组合

    /**
     * Wire bytes that SymbolCodec names, and keys that KeyRemapper names, for which no button here
     * is known. They share one placeholder whose code no config uses, so they never encode and
     * decode to no button.
     */
    public static final ButtonType NO_BUTTON = new ButtonType("none", -4, -1);
    /**
     * Every name in this list refers to the one NO_BUTTON object, so == between any two of them is
     * true. NO_BUTTON is not in ALL_BUTTONS, so fromCode(-4) returns null, getSkinIndex on it
     * falls through to 0, and fromKeycode never yields it.
     */
    public static final ButtonType PAD_03 = NO_BUTTON, PAD_BE = NO_BUTTON, PAD_BF = NO_BUTTON,
            PAD_C0 = NO_BUTTON, PAD_C1 = NO_BUTTON, PAD_C3 = NO_BUTTON, PAD_C4 = NO_BUTTON,
            PAD_C5 = NO_BUTTON, PAD_C6 = NO_BUTTON, PAD_C7 = NO_BUTTON, PAD_C8 = NO_BUTTON,
            PAD_C9 = NO_BUTTON, PAD_CA = NO_BUTTON, PAD_CB = NO_BUTTON, PAD_CD = NO_BUTTON,
            PAD_CE = NO_BUTTON, PAD_CF = NO_BUTTON, PAD_D0 = NO_BUTTON, PAD_D1 = NO_BUTTON,
            PAD_D2 = NO_BUTTON, PAD_D5 = NO_BUTTON, PAD_D6 = NO_BUTTON, PAD_D7 = NO_BUTTON,
            PAD_D8 = NO_BUTTON, KEY_NON_US_HASH = NO_BUTTON, KEY_EXT_F0 = NO_BUTTON,
            KEY_EXT_F1 = NO_BUTTON, KEY_EXT_F2 = NO_BUTTON, KEY_EXT_F3 = NO_BUTTON,
            KEY_EXT_F4 = NO_BUTTON, KEY_EXT_F5 = NO_BUTTON, KEY_EXT_F6 = NO_BUTTON,
            KEY_EXT_F7 = NO_BUTTON, KEY_SPACE_SECONDARY = NO_BUTTON,
            KEY_FOR_BUTTON_X = NO_BUTTON, KEY_FOR_BUTTON_L2 = NO_BUTTON,
            KEY_FOR_BUTTON_R2 = NO_BUTTON, KEY_FOR_BUTTON_SELECT = NO_BUTTON;

    /**
     * Each d-pad value is a distinct low bit (1, 2, 4 and 8), and getLabel tests these bits to
     * spell out combos. The fourth constructor argument is the slot that fromKeycode compares with
     * ButtonConfigManager's mapped id.
     */
    public static final ButtonType DPAD_UP = new ButtonType("dpad_up", 0, 1, 19);
    public static final ButtonType DPAD_DOWN = new ButtonType("dpad_down", 1, 2, 20);
    public static final ButtonType DPAD_LEFT = new ButtonType("dpad_left", 2, 4, 21);
    public static final ButtonType DPAD_RIGHT = new ButtonType("dpad_right", 3, 8, 22);

    /**
     * The face buttons use bits 4 to 7 of value, and their codes follow the same numbers. For
     * example, BTN_A has code 5 and value 1 << 5 = 32.
     */
    public static final ButtonType BTN_A = new ButtonType("btn_a", 5, 1 << 5, 96);
    public static final ButtonType BTN_B = new ButtonType("btn_b", 7, 1 << 7, 97);
    public static final ButtonType BTN_X = new ButtonType("btn_x", 4, 1 << 4, 99);
    public static final ButtonType BTN_Y = new ButtonType("btn_y", 6, 1 << 6, 100);

    /**
     * The shoulder and stick-click buttons occupy bits 8, 9 and 12 to 15, leaving bits 10 and 11
     * outside the getLabel checks.
     */
    public static final ButtonType BTN_L1 = new ButtonType("btn_l1", 8, 1 << 8, 102);
    public static final ButtonType BTN_R1 = new ButtonType("btn_r1", 9, 1 << 9, 103);
    public static final ButtonType BTN_L2 = new ButtonType("btn_l2", 12, 1 << 12, 104);
    public static final ButtonType BTN_R2 = new ButtonType("btn_r2", 13, 1 << 13, 105);
    public static final ButtonType BTN_L3 = new ButtonType("btn_l3", 14, 1 << 14, 106);
    public static final ButtonType BTN_R3 = new ButtonType("btn_r3", 15, 1 << 15, 107);

    public static final ButtonType BTN_SELECT = new ButtonType("btn_select", 10, 10,109);
    public static final ButtonType BTN_START = new ButtonType("btn_start", 11,11,108);
    //------------新增按键id----------
    public static final ButtonType BTN_NEW1 = new ButtonType("btn_new1", 23, 1 << 16,188);
    public static final ButtonType BTN_NEW2 = new ButtonType("btn_new2", 24, 1 << 17,189);
    public static final ButtonType BTN_NEW3 = new ButtonType("btn_new3", 25, 1 << 18,190);
    public static final ButtonType BTN_NEW4= new ButtonType("btn_new4", 26, 1 << 19,191);
    public static final ButtonType BTN_NEW5 = new ButtonType("btn_new5", 27, 1 << 20,192);
    public static final ButtonType BTN_NEW6 = new ButtonType("btn_new6", 28, 1 << 21,193);
    public static final ButtonType BTN_NEW7= new ButtonType("btn_new7", 29, 1 << 22,194);
    public static final ButtonType BTN_NEW8 = new ButtonType("btn_new8", 30, 1 << 23,195);
    public static final ButtonType BTN_NEW9 = new ButtonType("btn_new9", 31, 1 << 24,196);
    public static final ButtonType BTN_NEW10= new ButtonType("btn_new10", 32, 1 << 25,197);
    public static final ButtonType BTN_NEW11 = new ButtonType("btn_new11", 33, 1 << 26,198);
    public static final ButtonType BTN_NEW12 = new ButtonType("btn_new12", 34, 1 << 27,199);
    public static final ButtonType BTN_NEW13= new ButtonType("btn_new13", 35, 1 << 28,200);
    public static final ButtonType BTN_NEW14 = new ButtonType("btn_new14", 36, 1 << 29,201);
    public static final ButtonType BTN_NEW15 = new ButtonType("btn_new15", 37, 1 << 30,202);
    public static final ButtonType BTN_NEW16= new ButtonType("btn_new16", 38, 1 << 31,203);

    /**
     * The C, Z and E buttons have codes 39 to 46 and values from 1 up to 1 << 7.
     */
    public static final ButtonType BTN_C = new ButtonType("btn_c", 39, 1, 98);
    public static final ButtonType BTN_Z = new ButtonType("btn_z", 40, 2, 101);
    public static final ButtonType BTN_E1 = new ButtonType("btn_e1", 41,  1 << 2,145);
    public static final ButtonType BTN_E2 = new ButtonType("btn_e2", 42, 1 << 3,146);
    public static final ButtonType BTN_E3 = new ButtonType("btn_e3", 43, 1 << 4,147);
    public static final ButtonType BTN_E4 = new ButtonType("btn_e4", 44, 1 << 5,148);
    public static final ButtonType BTN_E5 = new ButtonType("btn_e5", 45, 1 << 6,149);
    public static final ButtonType BTN_E6 = new ButtonType("btn_e6", 46, 1 << 7,150);


    /**
     * These composite controls (ten-way pad, sticks, mouse, wheel and WASD) have no slot and value
     * -1. They are identified only by code and resolved with fromCode.
     */
    public static final ButtonType DOAD_TEN = new ButtonType("doad_ten", 16, -1);
    public static final ButtonType JOYSTICK_L = new ButtonType("joystick_l", 17, -1);
    public static final ButtonType JOYSTICK_R = new ButtonType("joystick_r", 18, -1);
    public static final ButtonType MOUSE = new ButtonType("mouse", 19, -1);
    public static final ButtonType WHEEL = new ButtonType("wheel", 22, -1);
    public static final ButtonType WASD = new ButtonType("wasd", 198, -1);

    /**
     * Code 100 marks a combination descriptor throughout the class. getComboList, setValue,
     * getLabel, matches and all icon methods branch on it, and getKeyName and createNamed build
     * new instances with this code.
     */
    public static final ButtonType MIX = new ButtonType("mix", 100, -1);

    /**
     * Keyboard entries keep value -1 and are told apart by code (101 to 198) and by slot, which
     * fromKeycode matches. Codes are mostly in declaration order, but KEY_EQUALS takes 161 and the
     * digit row starts at 162.
     */
    public static final ButtonType KEY_ESCAPE = new ButtonType("kb_esc", 101, -1, 111);
    public static final ButtonType KEY_F1 = new ButtonType("kb_f1", 102, -1, 131);
    public static final ButtonType KEY_F2 = new ButtonType("kb_f2", 103, -1, 132);
    public static final ButtonType KEY_F3 = new ButtonType("kb_f3", 104, -1, 133);
    public static final ButtonType KEY_F4 = new ButtonType("kb_f4", 105, -1, 134);
    public static final ButtonType KEY_F5 = new ButtonType("kb_f5", 106, -1, 135);
    public static final ButtonType KEY_F6 = new ButtonType("kb_f6", 107, -1, 136);
    public static final ButtonType KEY_F7 = new ButtonType("kb_f7", 108, -1, 137);
    public static final ButtonType KEY_F8 = new ButtonType("kb_f8", 109, -1, 138);
    public static final ButtonType KEY_F9 = new ButtonType("kb_f9", 110, -1, 139);
    public static final ButtonType KEY_F10 = new ButtonType("kb_f10", 111, -1, 140);
    public static final ButtonType KEY_F11 = new ButtonType("kb_f11", 112, -1, 141);
    public static final ButtonType KEY_F12 = new ButtonType("kb_f12", 113, -1, 142);
    public static final ButtonType KEY_PRINT_SCREEN = new ButtonType("kb_prtscn", 114, -1, 120);
    public static final ButtonType KEY_SCROLL_LOCK = new ButtonType("kb_scrlk", 115, -1, 116);
    public static final ButtonType KEY_PAUSE = new ButtonType("kb_pause", 116, -1, 121);
    public static final ButtonType KEY_GRAVE = new ButtonType("kb_grave", 117, -1, 68);
    public static final ButtonType KEY_EQUALS = new ButtonType("kb_equals", 161, -1, 70);
    public static final ButtonType KEY_MINUS = new ButtonType("kb_minus", 118, -1, 69);
    public static final ButtonType KEY_BACKSPACE = new ButtonType("kb_backspace", 119, -1, 67);
    public static final ButtonType KEY_INSERT = new ButtonType("kb_insert", 120, -1, 124);
    public static final ButtonType KEY_HOME = new ButtonType("kb_home", 121, -1, 3);
    public static final ButtonType KEY_PAGE_UP = new ButtonType("kb_pgup", 122, -1, 92);
    public static final ButtonType KEY_NUM_LOCK = new ButtonType("kb_numlock", 123, -1, 143);
    public static final ButtonType KEY_NUMPAD_DIVIDE = new ButtonType("kb_divide", 124, -1, 154);
    public static final ButtonType KEY_NUMPAD_MULTIPLY = new ButtonType("kb_multiply", 125, -1, 155);
    public static final ButtonType KEY_NUMPAD_SUBTRACT = new ButtonType("kb_subtract", 126, -1, 156);
    public static final ButtonType KEY_NUMPAD_ADD = new ButtonType("kb_add", 127, -1, 157);
    public static final ButtonType KEY_T = new ButtonType("kb_t", 128, -1, 48);
    public static final ButtonType KEY_Y = new ButtonType("kb_y", 129, -1, 53);
    public static final ButtonType KEY_U = new ButtonType("kb_u", 130, -1, 49);
    public static final ButtonType KEY_I = new ButtonType("kb_i", 131, -1, 37);
    public static final ButtonType KEY_O = new ButtonType("kb_o", 132, -1, 43);
    public static final ButtonType KEY_P = new ButtonType("kb_p", 133, -1, 44);
    public static final ButtonType KEY_BRACKET_LEFT = new ButtonType("kb_l_bracket", 134, -1, 71);
    public static final ButtonType KEY_BRACKET_RIGHT = new ButtonType("kb_r_bracket", 135, -1, 72);
    public static final ButtonType KEY_DELETE_FORWARD = new ButtonType("kb_delect", 136, -1, 112);
    public static final ButtonType KEY_END = new ButtonType("kb_end", 137, -1, 123);
    public static final ButtonType KEY_PAGE_DOWN = new ButtonType("kb_pgdn", 138, -1, 93);
    public static final ButtonType KEY_CAPS_LOCK = new ButtonType("kb_caplock", 139, -1, 115);
    public static final ButtonType KEY_H = new ButtonType("kb_h", 140, -1, 36);
    public static final ButtonType KEY_J = new ButtonType("kb_j",141, -1, 38);
    public static final ButtonType KEY_K = new ButtonType("kb_k",142, -1, 39);
    public static final ButtonType KEY_L = new ButtonType("kb_l", 143, -1, 40);
    public static final ButtonType KEY_BACKSLASH = new ButtonType("kb_backslash", 144, -1, 73);
    public static final ButtonType KEY_SEMICOLON = new ButtonType("kb_semicolon", 145, -1, 74);
    public static final ButtonType KEY_APOSTROPHE = new ButtonType("kb_apostrophe", 146, -1, 75);
    public static final ButtonType KEY_ENTER = new ButtonType("kb_enter", 147, -1, 66);
    public static final ButtonType KEY_V = new ButtonType("kb_v", 148, -1, 50);
    public static final ButtonType KEY_B = new ButtonType("kb_b", 149, -1, 30);
    public static final ButtonType KEY_N = new ButtonType("kb_n", 150, -1, 42);
    public static final ButtonType KEY_COMMA = new ButtonType("kb_comma", 151, -1, 55);
    public static final ButtonType KEY_PERIOD = new ButtonType("kb_period", 152, -1, 56);
    public static final ButtonType KEY_SLASH = new ButtonType("kb_slash", 153, -1, 76);
    public static final ButtonType KEY_UP = new ButtonType("kb_up", 154, -1, 382);
    public static final ButtonType KEY_DOWN = new ButtonType("kb_down", 155, -1, 381);
    public static final ButtonType KEY_LEFT = new ButtonType("kb_left", 156, -1, 380);
    public static final ButtonType KEY_RIGHT = new ButtonType("kb_right", 157, -1, 379);
    public static final ButtonType KEY_NUMPAD_DECIMAL= new ButtonType("kb_np_dot", 158, -1, 158);
    public static final ButtonType KEY_MENU = new ButtonType("kb_menu", 159, -1, 401);
    public static final ButtonType KEY_WIN = new ButtonType("kb_win", 160, -1, 122);
    public static final ButtonType KEY_1 = new ButtonType("kb_n1",  162, -1, 8);
    public static final ButtonType KEY_2 = new ButtonType("kb_n2",  163, -1, 9);
    public static final ButtonType KEY_3 = new ButtonType("kb_n3",  164, -1, 10);
    public static final ButtonType KEY_4 = new ButtonType("kb_n4",  165, -1, 11);
    public static final ButtonType KEY_5 = new ButtonType("kb_n5",  166, -1, 12);
    public static final ButtonType KEY_6 = new ButtonType("kb_n6",  167, -1, 13);
    public static final ButtonType KEY_7 = new ButtonType("kb_n7",  168, -1, 14);
    public static final ButtonType KEY_8 = new ButtonType("kb_n8",  169, -1, 15);
    public static final ButtonType KEY_9 = new ButtonType("kb_n9",  170, -1, 16);
    public static final ButtonType KEY_0 = new ButtonType("kb_n0",  171, -1, 7);
    public static final ButtonType KEY_TAB = new ButtonType("kb_tab", 172, -1, 61);
    public static final ButtonType KEY_Q = new ButtonType("kb_q",  173, -1, 45);
    public static final ButtonType KEY_W = new ButtonType("kb_w",  174, -1, 51);
    public static final ButtonType KEY_E = new ButtonType("kb_e",  175, -1, 33);
    public static final ButtonType KEY_R = new ButtonType("kb_r",  176, -1, 46);
    public static final ButtonType KEY_A = new ButtonType("kb_a",  177, -1, 29);
    public static final ButtonType KEY_S = new ButtonType("kb_s",  178, -1, 47);
    public static final ButtonType KEY_D = new ButtonType("kb_d",  179, -1, 32);
    public static final ButtonType KEY_F = new ButtonType("kb_f",  180, -1, 34);
    public static final ButtonType KEY_G = new ButtonType("kb_g",  181, -1, 35);
    public static final ButtonType KEY_SHIFT = new ButtonType("kb_shift",  182, -1, 59);
    public static final ButtonType KEY_X = new ButtonType("kb_x",  183, -1, 52);
    public static final ButtonType KEY_Z = new ButtonType("kb_z",  184, -1, 54);
    public static final ButtonType KEY_C = new ButtonType("kb_c",  185, -1, 31);
    public static final ButtonType KEY_CTRL = new ButtonType("kb_ctrl",  186, -1, 113);
    public static final ButtonType KEY_ALT = new ButtonType("kb_alt" ,  187, -1, 57);
    public static final ButtonType KEY_SPACE = new ButtonType("kb_space",  188, -1, 62);
    /**
     * The slot values 1001 to 1008 here match the codes and slots of KEY_M1 to KEY_M8 below.
     * fromKeycode searches only ALL_BUTTONS, so a mapped id of 1001 resolves to KEY_MOUSE_LEFT,
     * not KEY_M1.
     */
    public static final ButtonType KEY_M = new ButtonType("kb_m",  189, -1, 41);//如果增加按键，请记得处理ALL_BUTTONS
    public static final ButtonType KEY_MOUSE_LEFT = new ButtonType("kb_mouse_left",  190, -1, 1001);//如果增加按键，请记得处理ALL_BUTTONS
    public static final ButtonType KEY_MOUSE_RIGHT = new ButtonType("kb_mouse_right",  191, -1,1002);//如果增加按键，请记得处理ALL_BUTTONS
    public static final ButtonType KEY_MOUSE_WHEEL = new ButtonType("kb_mouse_wheel",  192, -1, 1003);//如果增加按键，请记得处理ALL_BUTTONS
    public static final ButtonType KEY_MOUSE_WHEEL4 = new ButtonType("kb_mouse_whee4",  193, -1, 1004);//如果增加按键，请记得处理ALL_BUTTONS//四号滚轮
    public static final ButtonType KEY_MOUSE_WHEEL5 = new ButtonType("kb_mouse_whee5",  194, -1, 1005);//如果增加按键，请记得处理ALL_BUTTONS//五号滚轮
    public static final ButtonType KEY_MOUSE_WHEEL6 = new ButtonType("kb_mouse_whee6",  195, -1, 1006);//如果增加按键，请记得处理ALL_BUTTONS//六号滚轮
    public static final ButtonType KEY_MOUSE_WHEEL7 = new ButtonType("kb_mouse_whee7",  196, -1, 1007);//如果增加按键，请记得处理ALL_BUTTONS//七号滚轮
    public static final ButtonType KEY_MOUSE_WHEEL8 = new ButtonType("kb_mouse_whee8",  197, -1, 1008);//如果增加按键，请记得处理ALL_BUTTONS//八号滚轮

    /**
     * kb_m1~kb_m8 的 slot 代表的不是按键，而是 code 代码
     */
    public static final ButtonType KEY_M1 = new ButtonType("kb_m1",  1001, -1, 1001);//左键
    /**
     * KEY_M1 to KEY_M8 are absent from ALL_BUTTONS, so fromCode on 1001 to 1008 returns null and
     * getSkinIndex falls back to 0 for them.
     */
    public static final ButtonType KEY_M2 = new ButtonType("kb_m2",  1002, -1, 1002);//右键
    public static final ButtonType KEY_M3 = new ButtonType("kb_m3",  1003, -1, 1003);//三号滚轮
    public static final ButtonType KEY_M4 = new ButtonType("kb_m4",  1004, -1, 1004);//四号滚轮
    public static final ButtonType KEY_M5 = new ButtonType("kb_m5",  1005, -1, 1005);//五号滚轮
    public static final ButtonType KEY_M6 = new ButtonType("kb_m6",  1006, -1, 1006);//六号滚轮
    public static final ButtonType KEY_M7 = new ButtonType("kb_m7",  1007, -1, 1007);//七号滚轮
    public static final ButtonType KEY_M8 = new ButtonType("kb_m8",  1008, -1, 1008);//八号滚轮



    /**
     * The position of an entry here is its skin index (getSkinIndex), and fromCode and fromKeycode
     * return the first entry that matches, so reordering or inserting changes both results. The
     * array is not sorted by code; for example, KEY_6 to KEY_0 precede Q_MIX and KEY_1. It holds
     * the aliased NO_BUTTON and KEY_M1 to KEY_M8 nowhere.
     */
    private static ButtonType[] ALL_BUTTONS = {
            ZENVEREX_PIC,
            UNKNOWN,
            BTN_A,
            BTN_B,
            BTN_X,
            BTN_Y,
            BTN_L1,
            BTN_R1,
            BTN_L2,
            BTN_R2,
            BTN_L3,
            BTN_R3,
            DPAD_UP,
            DPAD_DOWN,
            DPAD_LEFT,
            DPAD_RIGHT,
            DOAD_TEN,
            JOYSTICK_L,
            JOYSTICK_R,
            MOUSE,
            WHEEL,
            MIX,
            BTN_SELECT,
            BTN_START,
            BTN_NEW1,
            BTN_NEW2,
            BTN_NEW3,
            BTN_NEW4,
            BTN_NEW5,
            BTN_NEW6,
            BTN_NEW7,
            BTN_NEW8,
            BTN_NEW9,
            BTN_NEW10,
            BTN_NEW11,
            BTN_NEW12,
            BTN_NEW13,
            BTN_NEW14,
            BTN_NEW15,
            BTN_NEW16,
            BTN_C,
            BTN_Z,
            BTN_E1,
            BTN_E2,
            BTN_E3,
            BTN_E4,
            BTN_E5,
            BTN_E6,
            KEY_ESCAPE,
            KEY_F1,
            KEY_F2,
            KEY_F3,
            KEY_F4,
            KEY_F5,
            KEY_F6,
            KEY_F7,
            KEY_F8,
            KEY_F9,
            KEY_F10,
            KEY_F11,
            KEY_F12,
            KEY_PRINT_SCREEN,
            KEY_SCROLL_LOCK,
            KEY_PAUSE,
            KEY_GRAVE,
            KEY_MINUS,
            KEY_BACKSPACE,
            KEY_INSERT,
            KEY_HOME,
            KEY_PAGE_UP,
            KEY_NUM_LOCK,
            KEY_NUMPAD_DIVIDE,
            KEY_NUMPAD_MULTIPLY,
            KEY_NUMPAD_SUBTRACT,
            KEY_NUMPAD_ADD,
            KEY_T,
            KEY_Y,
            KEY_U,
            KEY_I,
            KEY_O,
            KEY_P,
            KEY_BRACKET_LEFT,
            KEY_BRACKET_RIGHT,
            KEY_DELETE_FORWARD,
            KEY_END,
            KEY_PAGE_DOWN,
            KEY_CAPS_LOCK,
            KEY_H,
            KEY_J,
            KEY_K,
            KEY_L,
            KEY_BACKSLASH,
            KEY_SEMICOLON,
            KEY_APOSTROPHE,
            KEY_ENTER,
            KEY_V,
            KEY_B,
            KEY_N,
            KEY_COMMA,
            KEY_PERIOD,
            KEY_SLASH,
            KEY_UP,
            KEY_DOWN,
            KEY_LEFT,
            KEY_RIGHT,
            KEY_NUMPAD_DECIMAL,
            KEY_MENU,
            KEY_WIN,
            KEY_6,
            KEY_7,
            KEY_8,
            KEY_9,
            KEY_0,
            Q_MIX,
            KEY_1,
            KEY_2,
            KEY_3,
            KEY_4,
            KEY_5,
            KEY_TAB,
            KEY_Q,
            KEY_W,
            KEY_E,
            KEY_R,
            KEY_A,
            KEY_S,
            KEY_D,
            KEY_F,
            KEY_G,
            KEY_SHIFT,
            KEY_X,
            KEY_Z,
            KEY_C,
            KEY_CTRL,
            KEY_ALT,
            KEY_SPACE,
            KEY_M,
            KEY_MOUSE_LEFT,
            KEY_MOUSE_RIGHT,
            KEY_MOUSE_WHEEL,
            KEY_MOUSE_WHEEL4,
            KEY_MOUSE_WHEEL5,
            KEY_MOUSE_WHEEL6,
            KEY_MOUSE_WHEEL7,
            KEY_MOUSE_WHEEL8,
            WASD,
            KEY_EQUALS
    };

    /**
     * These constants equal the codes of KEY_M1 to KEY_M8.
     */
    public final static int ALT_CODE_1001 = 1001;
    public final static int ALT_CODE_1002 = 1002;
    public final static int ALT_CODE_1003 = 1003;
    public final static int ALT_CODE_1004 = 1004;
    public final static int ALT_CODE_1005 = 1005;
    public final static int ALT_CODE_1006 = 1006;
    public final static int ALT_CODE_1007 = 1007;
    public final static int ALT_CODE_1008 = 1008;
    /**
     * This is computed once during static initialization, after ALL_BUTTONS because it is declared
     * later in the file. It stays fixed even if the array's contents are changed through values().
     */
    public static final int ALL_COUNT = ALL_BUTTONS.length;
    /**
     * This is shared by every instance and replaced wholesale by switchSkin. All rendering and
     * label methods read it at call time, so icons built before a skin change keep the old look.
     */
    public static KeyIconProvider skinStyle = new DefaultSkin();
    private final static String TAG = "Btn";
    /**
     * The initial -1 matches the type refreshSkin computes for unrecognised devices, so the first
     * refresh with such a device leaves the initial DefaultSkin in place.
     */
    private static int currentSkinType = -1;
    private String name;
    /**
     * This stays -1 for descriptors built with the three-argument constructor.
     */
    private int slot = -1;
    /**
     * This identifies the descriptor for fromCode, getSkinIndex and matches, and it is what
     * combineKey writes into combo names.
     */
    private int code;
    /**
     * For buttons this is a single bit flag or -1. For code-100 descriptors it is a combined mask
     * that getLabel decodes, and the value -1 makes getIconDrawable and getBaseDrawable return
     * null.
     */
    private int value;

    /**
     * These constants repeat the codes of the entries above and are used as case labels in
     * getSkinIndex and as the combo code.
     */
    public final static int CODE_MINUS_3 = -3;
    public final static int CODE_MINUS_2 = -2;
    public final static int CODE_MINUS_1 = -1;
    public final static int CODE_0 = 0;
    public final static int CODE_1 = 1;
    public final static int CODE_2 = 2;
    public final static int CODE_3 = 3;
    public final static int CODE_4 = 4;
    public final static int CODE_5 = 5;
    public final static int CODE_6 = 6;
    public final static int CODE_7 = 7;
    public final static int CODE_8 = 8;
    public final static int CODE_9 = 9;
    public final static int CODE_10 = 10;
    public final static int CODE_11 = 11;
    public final static int CODE_12 = 12;
    public final static int CODE_13 = 13;
    public final static int CODE_14 = 14;
    public final static int CODE_15 = 15;
    public final static int CODE_16 = 16;
    public final static int CODE_17 = 17;
    public final static int CODE_18 = 18;
    public final static int CODE_19 = 19;
    public final static int CODE_20 = 20;
    public final static int CODE_21 = 21;
    public final static int CODE_22 = 22;
    public final static int CODE_23 = 23;
    public final static int CODE_24 = 24;
    public final static int CODE_25 = 25;
    public final static int CODE_26 = 26;
    public final static int CODE_27 = 27;
    public final static int CODE_28 = 28;
    public final static int CODE_29 = 29;
    public final static int CODE_30 = 30;
    public final static int CODE_31 = 31;
    public final static int CODE_32 = 32;
    public final static int CODE_33 = 33;
    public final static int CODE_34 = 34;
    public final static int CODE_35 = 35;
    public final static int CODE_36 = 36;
    public final static int CODE_37 = 37;
    public final static int CODE_38 = 38;
    public final static int CODE_39 = 39;
    public final static int CODE_40 = 40;
    public final static int CODE_41 = 41;
    public final static int CODE_42 = 42;
    public final static int CODE_43 = 43;
    public final static int CODE_44 = 44;
    public final static int CODE_45 = 45;
    public final static int CODE_46 = 46;
    public final static int CODE_100 = 100;
    public final static int CODE_101 = 101;
    public final static int CODE_102 = 102;
    public final static int CODE_103 = 103;
    public final static int CODE_104 = 104;
    public final static int CODE_105 = 105;
    public final static int CODE_106 = 106;
    public final static int CODE_107 = 107;
    public final static int CODE_108 = 108;
    public final static int CODE_109 = 109;
    public final static int CODE_110 = 110;
    public final static int CODE_111 = 111;
    public final static int CODE_112 = 112;
    public final static int CODE_113 = 113;
    public final static int CODE_114 = 114;
    public final static int CODE_115 = 115;
    public final static int CODE_116 = 116;
    public final static int CODE_117 = 117;
    public final static int CODE_118 = 118;
    public final static int CODE_119 = 119;
    public final static int CODE_120 = 120;
    public final static int CODE_121 = 121;
    public final static int CODE_122 = 122;
    public final static int CODE_123 = 123;
    public final static int CODE_124 = 124;
    public final static int CODE_125 = 125;
    public final static int CODE_126 = 126;
    public final static int CODE_127 = 127;
    public final static int CODE_128 = 128;
    public final static int CODE_129 = 129;
    public final static int CODE_130 = 130;
    public final static int CODE_131 = 131;
    public final static int CODE_132 = 132;
    public final static int CODE_133 = 133;
    public final static int CODE_134 = 134;
    public final static int CODE_135 = 135;
    public final static int CODE_136 = 136;
    public final static int CODE_137 = 137;
    public final static int CODE_138 = 138;
    public final static int CODE_139 = 139;
    public final static int CODE_140 = 140;
    public final static int CODE_141 = 141;
    public final static int CODE_142 = 142;
    public final static int CODE_143 = 143;
    public final static int CODE_144 = 144;
    public final static int CODE_145 = 145;
    public final static int CODE_146 = 146;
    public final static int CODE_147 = 147;
    public final static int CODE_148 = 148;
    public final static int CODE_149 = 149;
    public final static int CODE_150 = 150;
    public final static int CODE_151 = 151;
    public final static int CODE_152 = 152;
    public final static int CODE_153 = 153;
    public final static int CODE_154 = 154;
    public final static int CODE_155 = 155;
    public final static int CODE_156 = 156;
    public final static int CODE_157 = 157;
    public final static int CODE_158 = 158;
    public final static int CODE_159 = 159;
    public final static int CODE_160 = 160;
    public final static int CODE_161 = 161;
    public final static int CODE_162 = 162;
    public final static int CODE_163 = 163;
    public final static int CODE_164 = 164;
    public final static int CODE_165 = 165;
    public final static int CODE_166 = 166;
    public final static int CODE_167 = 167;
    public final static int CODE_168 = 168;
    public final static int CODE_169 = 169;
    public final static int CODE_170 = 170;
    public final static int CODE_171 = 171;
    public final static int CODE_172 = 172;
    public final static int CODE_173 = 173;
    public final static int CODE_174 = 174;
    public final static int CODE_175 = 175;
    public final static int CODE_176 = 176;
    public final static int CODE_177 = 177;
    public final static int CODE_178 = 178;
    public final static int CODE_179 = 179;
    public final static int CODE_180 = 180;
    public final static int CODE_181 = 181;
    public final static int CODE_182 = 182;
    public final static int CODE_183 = 183;
    public final static int CODE_184 = 184;
    public final static int CODE_185 = 185;
    public final static int CODE_186 = 186;
    public final static int CODE_187 = 187;
    public final static int CODE_188 = 188;
    public final static int CODE_189 = 189;
    public final static int CODE_190 = 190;
    public final static int CODE_191 = 191;
    public final static int CODE_192 = 192;
    public final static int CODE_193 = 193;
    public final static int CODE_194 = 194;
    public final static int CODE_195 = 195;
    public final static int CODE_196 = 196;
    public final static int CODE_197 = 197;
    public final static int CODE_198 = 198;
    public final static int CODE_1000 = 1000;
    public final static int CODE_1001 = 1001;
    public final static int CODE_1002 = 1002;
    public final static int CODE_1003 = 1003;
    public final static int CODE_1004 = 1004;
    public final static int CODE_1005 = 1005;
    public final static int CODE_1006 = 1006;
    public final static int CODE_1007 = 1007;
    public final static int CODE_1008 = 1008;

    /**
     * createNamed gives new combo descriptors this value. Because it is not -1, the icon methods
     * draw such descriptors instead of returning null.
     */
    public final static int CODE_666 = 666;

    static {
        // Static initializers run in textual order, so every descriptor, ALL_BUTTONS and skinStyle
        // already exist when this listener is registered, on the first use of the class.
        BTDeviceManager.registerDataListener(new ConnectTypeGuard("BtnSkin"));
    }

    /**
     * Slot keeps its default of -1 here, so descriptors built this way cannot be returned by
     * fromKeycode for a real key id.
     */
    public ButtonType(String name, int code, int value) {
        this.name = name;
        this.code = code;
        this.value = value;
    }

    /**
     * The branch order decides the skin when several predicates hold. An old handle wins over
     * everything else, and Z1 is only checked inside the old-handle branch. Type 0 is never
     * produced here; unmatched devices give -1, which switchSkin maps to DefaultSkin.
     */
    public static void refreshSkin() {
        // Example: a C1 handle that is not an old handle gives type 2, and switchSkin then
        // installs KeyLabelResources.
        int type;
        if (HandleStateInfoUtil.isOldHandle()) {
            type = 1;
            if (HandleStateInfoUtil.isZ1Device()) {
                type = 3;
            }
        } else if (HandleStateInfoUtil.isC1()) {
            type = 2;
        } else if (HandleStateInfoUtil.isLegacyOther()) {
            type = 4;
        } else if (HandleStateInfoUtil.isPs()) {
            type = 5;
        } else if (HandleStateInfoUtil.isSwitch()) {
            type = 6;
        } else if (HandleStateInfoUtil.isG6() || HandleStateInfoUtil.isGP2031() || HandleStateInfoUtil.isIQooGP2031()) {
            type = 7;
        } else if(HandleStateInfoUtil.isZ3()){
            type = 8;
        } else {
            type = -1;
        }
        // The provider is rebuilt only when the type changes, so repeated connect events do not
        // reallocate it. currentSkinType starts at -1, so an unknown device on first refresh keeps
        // the initial DefaultSkin without calling switchSkin.
        if (currentSkinType != type) {
            switchSkin(type);
        }
    }

    /**
     * This returns the backing array itself, so writing into the result changes what fromCode,
     * fromKeycode and getSkinIndex see for every caller.
     */
    public static ButtonType[] values() {
        return ALL_BUTTONS;
    }

    /**
     * 根据手柄类型切换按键图标风格，未知类型使用默认风格
     */
    private static void switchSkin(int type) {
        Logger.debug(TAG, "switchSkin() called with: type = [" + type + "]");
        // The type is recorded first, so the next refreshSkin with the same device type skips
        // rebuilding the provider.
        currentSkinType = type;
        switch (type) {
            // refreshSkin never produces 0. Case 0 and the default branch both install
            // DefaultSkin, so any unlisted type renders with the default icons.
            case 0:
                skinStyle = new DefaultSkin();
                break;
            case 1:
                skinStyle = new KeyboardKeyNames();
                break;
            case 2:
                skinStyle = new KeyLabelResources();
                break;
            case 3:
                skinStyle = new ExtendedKeyNames();
                break;
            case 4:
                skinStyle = new TertiaryKeyIcons();
                break;
            case 5:
                skinStyle = new FallbackKeyIcons();
                break;
            case 6:
                skinStyle = new SecondaryKeyIcons();
                break;
            case 7:
                skinStyle = new LetterKeyIcons();
                break;
            case 8:
                skinStyle = new CompactKeyIcons();
                break;
            default:
                skinStyle = new DefaultSkin();
                break;
        }
    }

    /**
     * 将keyCode转换成需要模拟的ButtonType.
     */
    public static ButtonType fromKeycode(int keycode) {
        // The raw key code is first remapped through ButtonConfigManager (with false as the second
        // argument), and the search then compares the result with each entry's slot. For example,
        // a mapped id of 96 returns BTN_A, and an id no slot matches returns UNKNOWN.
        int mapKeyId = ButtonConfigManager.getMapKeyId(keycode, false);
        Logger.debug(TAG, "mapMouseBtn called with: keycode = [" + mapKeyId + "]");
        for (ButtonType buttonType : values()) {
            if (buttonType.getSlot() == mapKeyId) {
                return buttonType;
            }
        }
        return UNKNOWN;
    }

    public static ButtonType getKeyName(int value) {
        // This builds a new combo descriptor whose value is the given bit mask. getLabel can then
        // spell out that mask, for example value 48 gives the A and X labels. Every descriptor
        // made here has the same name, "mix", so matches treats all of them as equal.
        return new ButtonType("mix", CODE_100, value);
    }

    public static ButtonType createNamed(String name) {
        // The icon methods parse this name with parseCombo, so for drawing it must be one or two
        // integer codes joined by "_", for example combineKey(BTN_L1, BTN_R1) = "9_8".
        return new ButtonType(name, CODE_100, CODE_666);
    }

    public int getSkinIndex() {
        // The result is the array position of the first entry with the same code. For example,
        // BTN_A (code 5) gives 2 and MIX (code 100) gives 21.
        for (int i = 0; i < ALL_BUTTONS.length; i++) {
            if (this.getCode() == ALL_BUTTONS[i].getCode()) {
                return i;
            }
        }
        // This switch is reached only for codes missing from ALL_BUTTONS, such as NO_BUTTON's -4
        // or KEY_M1's 1001. Every case label it lists belongs to an entry found above, so these
        // codes land in the default branch and give 0.
        switch (this.getCode()) {
            case CODE_0:
                return 14;
            case CODE_1:
                return 15;
            case CODE_2:
                return 16;
            case CODE_3:
                return 17;
            case CODE_4:
                return 4;
            case CODE_5:
                return 2;
            case CODE_6:
                return 5;
            case CODE_7:
                return 3;
            case CODE_8:
                return 6;
            case CODE_9:
                return 7;
            case CODE_12:
                return 8;
            case CODE_13:
                return 9;
            case CODE_14:
                return 10;
            case CODE_15:
                return 11;
            case CODE_16:
                return 18;
            case CODE_17:
                return 12;
            case CODE_18:
                return 13;
            case CODE_MINUS_1:
                return 1;
            case CODE_100:
                return 19;
            case CODE_MINUS_2:
            default:
                return 0;
        }
    }

    public Drawable getDrawable(Context context, int index) {
        // The context is not used. The drawable wraps the 200x200 circle bitmap from getKeyResId,
        // with index printed after the key name.
        return new BitmapDrawable(getKeyResId(index));
    }

    public int getSlot() {
        return slot;
    }

    public void setValue(int value) {
        // Only code-100 descriptors accept a new mask, and others ignore the call without error.
        // Calling this on the shared MIX constant changes it for every holder of that reference.
        if (getCode() == MIX.getCode()) {
            this.value = value;
        }
    }

    public String spYKey() {
        // Every preference key has the form "sp_" + name + suffix, for example BTN_A gives
        // "sp_btn_a_y". Keys therefore follow the mutable name: setName moves an instance to
        // different stored entries, and descriptors with equal names share the same entries.
        return "sp_" + getName() + "_y";
    }

    public String spDelayKey() {
        return "sp_" + getName() + "_delay";
    }

    public String spFKey() {
        return "sp_" + getName() + "_f";
    }

    public String spMKey() {
        return "sp_" + getName() + "_m";
    }

    public String spRKey() {
        return "sp_" + getName() + "_r";
    }

    public String spRadiusRatioKey() {
        return "sp_" + getName() + "_radiusRatio";
    }

    public String spRowXKey() {
        return "sp_" + getName() + "_row_x";
    }

    public String spRowYKey() {
        return "sp_" + getName() + "_row_y";
    }

    public String spXKey() {
        // Example: KEY_ESCAPE gives "sp_kb_esc_x".
        return "sp_" + getName() + "_x";
    }

    public String spMaxStepXKey() {
        return "sp_" + getName() + "_maxstepx";
    }

    public String spMaxStepYKey() {
        return "sp_" + getName() + "_maxstepy";
    }

    public String spStepChangeKey() {
        return "sp_" + getName() + "_stepChange";
    }

    public String spStep2XKey() {
        return "sp_" + getName() + "_step2_x";
    }

    public String spStep2YKey() {
        return "sp_" + getName() + "_step2_y";
    }

    public String spScriptKey() {
        // For a combo created with the name "9_8", this gives "sp_9_8_script".
        return "sp_" + getName() + "_script";
    }

    public String spUpMapRKey() {
        return "sp_" + getName() + "_up_map_r";
    }

    public String spUpRowXKey() {
        return "sp_" + getName() + "_up_row_x";
    }

    public String spUpRowYKey() {
        return "sp_" + getName() + "_up_row_y";
    }

    public String spComboSpeedKey() {
        return "sp_" + getName() + "_comboSpeed";
    }

    public String spOverXDelayKey() {
        return "sp_" + getName() + "_overxdelay";
    }

    public String spOverYDelayKey() {
        return "sp_" + getName() + "_overydelay";
    }

    public String spIsReverseKey() {
        return "sp_" + getName() + "_isreverse";
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public Drawable getIconDrawable(Context context) {
        // A combo with value -1 has no drawable, so callers must handle null here and in the arrow
        // methods built on this one.
        if (getCode() == MIX.getCode()) {
            if (getValue() == -1) {
                return null;
            } else {
                // For code-100 descriptors the list comes from parsing the name, and only its
                // first two entries are drawn.
                List<ButtonType> buttonTypes = getComboList();
                Bitmap topBitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.oval_bg);
                Bitmap rightBitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.sp_add);
                // The plus sign is scaled by BitmapUtils.scaleBitmap with 24dp converted to
                // pixels, the same size each member icon is created at below.
                rightBitmap = BitmapUtils.scaleBitmap(rightBitmap, AndroidUtils.dpToPx(context, 24.0F));
                Logger.info("big", "getBtnDrawable: " + topBitmap.getWidth());
                // The composite reuses the background's pixel config, so the alpha handling of the
                // oval background carries over.
                Bitmap.Config config = topBitmap.getConfig();
                Bitmap mixBitmap = Bitmap
                        .createBitmap(topBitmap.getWidth(), topBitmap.getHeight(), config);

                Canvas canvas = new Canvas(mixBitmap);
                Paint paint = new Paint();
                // This SRC_IN filter tints the plus sign and the member icons purple while keeping
                // their alpha. The background is drawn with a null paint, so it keeps its own
                // colours.
                paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.color_purple_2), PorterDuff.Mode.SRC_IN));
                Matrix matrix = new Matrix();
                canvas.drawBitmap(topBitmap, matrix, null);
                // The plus sign is centred: x = W/2 - w/2 and y = H/2 - h/2.
                canvas.drawBitmap(rightBitmap,
                        topBitmap.getWidth() / 2 - rightBitmap.getWidth() / 2,
                        topBitmap.getHeight() / 2 - rightBitmap.getHeight() / 2, paint);
                for (int i = 0; i < buttonTypes.size(); i++) {
                    Bitmap btnBitmap = ButtonType.skinStyle.createBitmap(context, buttonTypes.get(i).getCode(), AndroidUtils.dpToPx(context, 24.0F));
                    if (i == 0) {
                        // The left icon's x is (W - 1.5 * plusWidth - iconWidth) / 4. For example,
                        // with W = 200, plus 48 and icon 48, x = (200 - 72 - 48) / 4 = 20.
                        canvas.drawBitmap(btnBitmap,
                                (topBitmap.getWidth() - rightBitmap.getWidth() * 6 / 4 - btnBitmap.getWidth()) / 4,
                                topBitmap.getHeight() / 2 - btnBitmap.getHeight() / 2, paint);
                    } else if (i == 1) {
                        // The right icon uses the same offset measured from the centre. With the
                        // numbers above, x = 100 + 20 = 120. Both icons are vertically centred.
                        canvas.drawBitmap(btnBitmap,
                                topBitmap.getWidth() / 2 + (topBitmap.getWidth() - rightBitmap.getWidth() * 6 / 4 - btnBitmap.getWidth()) / 4,
                                topBitmap.getHeight() / 2 - btnBitmap.getHeight() / 2, paint);
                    }
                }
                return new BitmapDrawable(mixBitmap);
            }
        } else {
            // Single buttons are rasterised into a fixed 240x240 bitmap, whatever the provider
            // drawable's intrinsic size.
            Drawable drawable = ButtonType.skinStyle.getDrawable(getCode(), context);
            int width = 240;
            int height = 240;
            // A drawable that reports PixelFormat.OPAQUE gets an RGB_565 bitmap with no alpha
            // channel. Anything else gets ARGB_8888, so transparent edges are kept.
            Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);

            Log.i(TAG, "setBounds width " + bitmap.getWidth() + "height " + bitmap.getHeight());

            drawable.draw(canvas);
            return new BitmapDrawable(bitmap);
        }

    }

    /**
     * This is a variant of getIconDrawable with different resources: it draws the plus sign
     * untinted and tints only the member icons white. Single buttons return the provider's
     * getKeyIcon drawable directly instead of a 240x240 raster.
     */
    public Drawable getBaseDrawable(Context context) {
        if (getCode() == MIX.getCode()) {
            if (getValue() == -1) {
                return null;
            } else {
                List<ButtonType> buttonTypes = getComboList();
                Bitmap topBitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.sp_mixbtnbg_m);
                // The scaled background sets the composite's size. Every position and the member
                // icon size below are derived from its width and height.
                topBitmap = BitmapUtils.scaleBitmap(topBitmap, 3.0F);
                Bitmap rightBitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.sp_add_m);
                // The plus sign is scaled with 12dp in pixels, and its width also sets the gap
                // between the two member icons.
                rightBitmap = BitmapUtils.scaleBitmap(rightBitmap, AndroidUtils.dpToPx(context, 12.0F));
                Bitmap.Config config = topBitmap.getConfig();
                Bitmap mixBitmap = Bitmap
                        .createBitmap(topBitmap.getWidth(), topBitmap.getHeight(), config);

                Canvas canvas = new Canvas(mixBitmap);
                Matrix matrix = new Matrix();
                canvas.drawBitmap(topBitmap, matrix, null);
                canvas.drawBitmap(rightBitmap,
                        topBitmap.getWidth() / 2 - rightBitmap.getWidth() / 2,
                        topBitmap.getHeight() / 2 - rightBitmap.getHeight() / 2, null);
                Paint paint = new Paint();
                paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
                for (int i = 0; i < buttonTypes.size(); i++) {
                    // Each member icon is created with size W/2 - plusWidth/2, the room on one
                    // side of the plus sign. For example, W = 300 and plus 36 give 132.
                    Bitmap btnBitmap = ButtonType.skinStyle.createBitmap(context, buttonTypes.get(i).getCode(), topBitmap.getWidth() / 2 - rightBitmap.getWidth() / 2);
                    if (i == 0) {
                        // The first icon ends at the plus sign's left edge. With the numbers
                        // above, x = 150 - 18 - 132 = 0 when the icon is 132 wide.
                        canvas.drawBitmap(btnBitmap,
                                topBitmap.getWidth() / 2 - rightBitmap.getWidth() / 2 - btnBitmap.getWidth(),
                                topBitmap.getHeight() / 2 - btnBitmap.getHeight() / 2, paint);
                    } else if (i == 1) {
                        // The second icon starts at the plus sign's right edge, x = 150 + 18 = 168
                        // in the same example.
                        canvas.drawBitmap(btnBitmap,
                                topBitmap.getWidth() / 2 + rightBitmap.getWidth() / 2,
                                topBitmap.getHeight() / 2 - btnBitmap.getHeight() / 2, paint);
                    }
                }
                return new BitmapDrawable(mixBitmap);
            }
        } else {
            return ButtonType.skinStyle.getKeyIcon(getCode(), context);
        }
    }


    public Bitmap getBitmap(Context context) {
        // This delegates to the current provider, passing 0 as the size argument instead of a dp
        // size.
        return ButtonType.skinStyle.createBitmap(context, getCode(), 0);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public static ButtonType fromCode(int code) {
        // The search is linear and returns the first entry with the code. Unlike fromKeycode, a
        // miss returns null, for example for -4 or 1001 to 1008, because those entries are not in
        // ALL_BUTTONS.
        for (ButtonType buttonType : ALL_BUTTONS) {
            if (buttonType.getCode() == code) {
                return buttonType;
            }
        }
        return null;
    }

    /**
     * This is the only constructor that sets slot, so only descriptors built with it can be
     * returned by fromKeycode.
     */
    public ButtonType(String name, int code, int value, int slot) {
        this.name = name;
        this.code = code;
        this.value = value;
        this.slot = slot;
    }

    public String getLabel(Context context) {
        // A combo label lists the mask's bits in a fixed order (A, B, X, Y, L1, R1, L2, R2, L3,
        // R3, then up, down, left, right), joined with "+". The order of the parts never follows
        // press order.
        if (getCode() == MIX.getCode()) {
            String label = "";
            // A bit counts only when all of its bits are set in the mask. A value of -1 has every
            // bit set, so every check passes and the label lists all fourteen names.
            if ((getValue() & BTN_A.getValue()) == (BTN_A.getValue())) {
                label += context.getString(R.string.keybtn_a);
            }
            // The "+" separator is added only when something is already in the label, so no
            // leading or doubled separators appear. For example, mask 32 | 128 gives the A label,
            // "+", then the B label.
            if ((getValue() & BTN_B.getValue()) == (BTN_B.getValue())) {
                if (label.length() > 0) {
                    label += "+";
                }
                label += context.getString(R.string.keybtn_b);
            }
            if ((getValue() & BTN_X.getValue()) == (BTN_X.getValue())) {
                if (label.length() > 0) {
                    label += "+";
                }
                label += context.getString(R.string.keybtn_x);
            }
            if ((getValue() & BTN_Y.getValue()) == (BTN_Y.getValue())) {
                if (label.length() > 0) {
                    label += "+";
                }
                label += context.getString(R.string.keybtn_y);
            }
            if ((getValue() & BTN_L1.getValue()) == (BTN_L1.getValue())) {
                if (label.length() > 0) {
                    label += "+";
                }
                label += context.getString(R.string.keybtn_l1);
            }
            if ((getValue() & BTN_R1.getValue()) == (BTN_R1.getValue())) {
                if (label.length() > 0) {
                    label += "+";
                }
                label += context.getString(R.string.keybtn_r1);
            }
            if ((getValue() & BTN_L2.getValue()) == (BTN_L2.getValue())) {
                if (label.length() > 0) {
                    label += "+";
                }
                label += context.getString(R.string.keybtn_l2);
            }
            if ((getValue() & BTN_R2.getValue()) == (BTN_R2.getValue())) {
                if (label.length() > 0) {
                    label += "+";
                }
                label += context.getString(R.string.keybtn_r2);
            }
            if ((getValue() & BTN_L3.getValue()) == (BTN_L3.getValue())) {
                if (label.length() > 0) {
                    label += "+";
                }
                label += context.getString(R.string.keybtn_l3);
            }
            if ((getValue() & BTN_R3.getValue()) == (BTN_R3.getValue())) {
                if (label.length() > 0) {
                    label += "+";
                }
                label += context.getString(R.string.keybtn_r3);
            }
            if ((getValue() & DPAD_UP.getValue()) == (DPAD_UP.getValue())) {
                if (label.length() > 0) {
                    label += "+";
                }
                label += context.getString(R.string.keybtn_up);
            }
            if ((getValue() & DPAD_DOWN.getValue()) == (DPAD_DOWN.getValue())) {
                if (label.length() > 0) {
                    label += "+";
                }
                label += context.getString(R.string.keybtn_down);
            }
            if ((getValue() & DPAD_LEFT.getValue()) == (DPAD_LEFT.getValue())) {
                if (label.length() > 0) {
                    label += "+";
                }
                label += context.getString(R.string.keybtn_left);
            }
            if ((getValue() & DPAD_RIGHT.getValue()) == (DPAD_RIGHT.getValue())) {
                if (label.length() > 0) {
                    label += "+";
                }
                label += context.getString(R.string.keybtn_right);
            }
            // This is empty when none of the fourteen bits is set, for example for value 0 or for
            // masks that only use bits 10 and 11 or 16 and above.
            return label;
        } else {
            // A non-positive resource id from the provider means it has no label for this code, so
            // an empty string is returned instead of a resource lookup.
            int resId = ButtonType.skinStyle.getKeyResId(getCode());
            if (resId > 0) {
                return context.getString(resId);
            } else {
                return "";
            }
        }
    }

    /**
     * @param type    0: down, 1:up
     */
    public Drawable getArrowDrawable(Context context, int type) {
        // Failures propagate: a combo with value -1 gives null here, and so does this method.
        Drawable drawable = getBaseDrawable(context);
        if (drawable == null) {
            return null;
        }
        float dpSize = 4.0F;
        float dpSize2 = 8.0F;
        Bitmap arrowBitmap = null;
        Bitmap arrowBitmap2 = null;
        Bitmap bitmap = null;
        if (getCode() == MIX.getCode()) {
            // For combos the arrow is drawn directly onto the bitmap inside the composite from
            // getBaseDrawable, which is a fresh mutable bitmap made by createBitmap. The cast
            // relies on that branch always returning a BitmapDrawable.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = 240;
            int height = 240;
            // A single button's base drawable is rasterised into a new 240x240 bitmap, with alpha
            // unless the drawable reports itself opaque.
            bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);

        if (getCode() != MIX.getCode()) {

            int width = 240;
            int height = 240;

            drawable.setBounds(0, 0, width, height);

            Log.e(TAG, "setBounds 2 width " + width + " height " + height);

            drawable.draw(canvas);
        }
        // Only types 0 and 1 add an arrow. Any other type returns the base image with no arrow.
        if (type == 0) {
            Bitmap rightBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.separate_down_state_arrow_m);
            if (getCode() != MIX.getCode()) {
                // Single buttons get a 4dp arrow, and combos get 8dp / 4 = 2dp.
                rightBitmap = BitmapUtils.scaleBitmap(rightBitmap, AndroidUtils.dpToPx(context, dpSize));
            } else {
                rightBitmap = BitmapUtils.scaleBitmap(rightBitmap, AndroidUtils.dpToPx(context, dpSize2 / 4));
            }
            arrowBitmap = rightBitmap;
            // The down arrow is centred horizontally and placed 1.5 arrow heights above the bottom
            // edge. For example, H = 240 and arrow height 20 give y = 210.
            canvas.drawBitmap(arrowBitmap,
                    (bitmap.getWidth() - arrowBitmap.getWidth()) / 2,
                    bitmap.getHeight() - (arrowBitmap.getHeight() * 3 / 2), null);
        } else if (type == 1) {
            Bitmap rightBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.separate_up_state_arrow_m);
            if (getCode() != MIX.getCode()) {
                rightBitmap = BitmapUtils.scaleBitmap(rightBitmap, AndroidUtils.dpToPx(context, dpSize));
            } else {
                rightBitmap = BitmapUtils.scaleBitmap(rightBitmap, AndroidUtils.dpToPx(context, dpSize2 / 4));
            }
            arrowBitmap2 = rightBitmap;
            // The up arrow sits half an arrow height below the top edge, y = 10 for an arrow 20
            // high.
            canvas.drawBitmap(arrowBitmap2,
                    (bitmap.getWidth() - arrowBitmap2.getWidth()) / 2,
                    (arrowBitmap2.getHeight() * 1 / 2), null);
        }
        return new BitmapDrawable(bitmap);
    }

    public Drawable getStyledArrowDrawable(Context context, int type) {
        // This follows the same steps as getArrowDrawable but starts from getIconDrawable, uses
        // the larger non-"_m" arrow resources, and sizes the arrow at 12dp for single buttons and
        // 8dp for combos.
        Drawable drawable = getIconDrawable(context);
        if (drawable == null) {
            return null;
        }
        float dpSize = 12.0F;
        float dpSize2 = 8.0F;
        Bitmap arrowBitmap = null;
        Bitmap arrowBitmap2 = null;
        Bitmap bitmap = null;
        if (getCode() == MIX.getCode()) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = 240;
            int height = 240;
            bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);

        if (getCode() != MIX.getCode()) {

            // The bounds take the bitmap's own size (always 240x240 here), so the drawable fills
            // the whole raster.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

            Log.e(TAG, "setBounds width " + bitmap.getWidth() + "height " + bitmap.getHeight());

            drawable.draw(canvas);
        }
        if (type == 0) {
            Bitmap rightBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.separate_down_state_arrow);
            if (getCode() != MIX.getCode()) {
                rightBitmap = BitmapUtils.scaleBitmap(rightBitmap, AndroidUtils.dpToPx(context, dpSize));
            } else {
                rightBitmap = BitmapUtils.scaleBitmap(rightBitmap, AndroidUtils.dpToPx(context, dpSize2));
            }
            arrowBitmap = rightBitmap;
            canvas.drawBitmap(arrowBitmap,
                    (bitmap.getWidth() - arrowBitmap.getWidth()) / 2,
                    bitmap.getHeight() - (arrowBitmap.getHeight() * 3 / 2), null);
        } else if (type == 1) {
            Bitmap rightBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.separate_up_state_arrow);
            if (getCode() != MIX.getCode()) {
                rightBitmap = BitmapUtils.scaleBitmap(rightBitmap, AndroidUtils.dpToPx(context, dpSize));
            } else {
                rightBitmap = BitmapUtils.scaleBitmap(rightBitmap, AndroidUtils.dpToPx(context, dpSize2));
            }
            arrowBitmap2 = rightBitmap;
            canvas.drawBitmap(arrowBitmap2,
                    (bitmap.getWidth() - arrowBitmap2.getWidth()) / 2,
                    (arrowBitmap2.getHeight() * 1 / 2), null);
        }
        return new BitmapDrawable(bitmap);
    }

    /**
     * 绘制圆框中的按键名称及其后的数字
     */
    public Bitmap getKeyResId(int index) {
        // The provider's name for the code takes priority, and the descriptor's own name is the
        // fallback when the provider returns null.
        String keyName = ButtonType.skinStyle.getKeyName(getCode());
        if (keyName == null) {
            keyName = name;
        }
        // Everything up to and including the first underscore is dropped and the rest uppercased,
        // so "kb_esc" becomes "ESC" and "btn_new10" becomes "NEW10". A name with no underscore, or
        // one only at index 0, is kept unchanged and not uppercased.
        if (keyName.indexOf('_') > 0) {
            keyName = keyName.substring(keyName.indexOf('_') + 1).toUpperCase();
        }

        Bitmap bitmap = null;
        Canvas canvas;
        // The circle is drawn on a 200x200 ARGB_4444 bitmap with an unfilled 190x190 black oval
        // stroked 8 wide.
        bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        RootGroup v = new RootGroup();
        OvalShape bg = new OvalShape(Color.BLACK);
        bg.setSize(190, 190);
        bg.setFilled(false);
        bg.setStrokeWidth(8.0F);
        LinearGroup linearGroup = new LinearGroup();
        // The layout orientation changes once the name is longer than two characters, and the
        // count's margin changes at the same threshold below.
        linearGroup.setOrientation(keyName.length() > 2 ? 2 : 1);
        linearGroup.setAlignment(3);
        linearGroup.setSize(-2, -2);
        TextShape label = new TextShape(keyName);
        // The size uses integer division with a floor of 40. For example, "A" gives 140, "ESC"
        // gives 140 / 3 = 46, and "BACKSPACE" gives 15, raised to 40. keyName must not be empty,
        // because its length is the divisor.
        label.setTextSize(Math.max(140 / keyName.length(), 40));
        // index is printed as given, at a fixed size of 60, beside the key name.
        TextShape times = new TextShape(String.valueOf(index));
        times.setTextSize(60.0F);
        linearGroup.addView(label);
        if (keyName.length() <= 2) {
            linearGroup.addView(times, new Margin(40, 10, 0, 0));
        } else {
            linearGroup.addView(times, new Margin(10, 0, 0, 0));
        }
        v.addView(linearGroup);
        v.addView(bg);
        // The same pair of rules is applied to the text group and the oval against the root, so
        // both are laid out the same way within the 200x200 root.
        v.addRule(linearGroup, v, 9);
        v.addRule(linearGroup, v, 10);

        v.addRule(bg, v, 9);
        v.addRule(bg, v, 10);
        v.setSize(200, 200);
        v.measureAndDraw(canvas);
        return bitmap;
    }

    public boolean matches(ButtonType buttonType) {
        // Combos compare names, so two separately created "9_8" descriptors match, and every "mix"
        // descriptor from getKeyName matches any other. Only this branch tolerates a null
        // argument; the code branch dereferences it.
        if (getCode() == MIX.getCode()) {
            return buttonType != null && getName().equals(buttonType.getName());
        } else {
            return getCode() == buttonType.getCode();
        }
    }

    public int getValue() {
        return value;
    }


    public static String combineKey(ButtonType buttonType1, ButtonType buttonType2) {
        // The larger code always goes first, so argument order does not matter. For example, BTN_A
        // (5) with BTN_B (7) gives "7_5" either way, and equal codes give "c_c".
        if (buttonType1.getCode() > buttonType2.getCode()) {
            return buttonType1.getCode() + "_" + buttonType2.getCode();
        }
        return buttonType2.getCode() + "_" + buttonType1.getCode();
    }

    public static List<ButtonType> parseCombo(String keyData) {
        List<ButtonType> buttonTypeList = new ArrayList<>();
        // Only the first token is always parsed, and the second only when there are exactly two
        // tokens, so "7_5" gives [BTN_B, BTN_A]. A single code gives a one-element list, and with
        // three or more tokens only the first is kept. A non-numeric token throws
        // NumberFormatException, and a code not in ALL_BUTTONS adds a null entry through fromCode.
        String[] keys = keyData.split("_");
        buttonTypeList.add(fromCode(Integer.parseInt(keys[0])));
        if (keys.length == 2) {
            buttonTypeList.add(fromCode(Integer.parseInt(keys[1])));
        }
        return buttonTypeList;
    }

    public List<ButtonType> getComboList() {
        List<ButtonType> buttonTypeList = new ArrayList<>();
        // Non-combo descriptors get an empty list without their name being parsed, so names such
        // as "kb_esc" never reach Integer.parseInt.
        if (code == CODE_100) {
            buttonTypeList.addAll(parseCombo(getName()));
        }
        return buttonTypeList;
    }

}
