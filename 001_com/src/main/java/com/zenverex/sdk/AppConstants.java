/*
 * Holds shared constants for the SDK: server URLs, controller and device names, Bluetooth UUIDs
 * and MAC strings, key and action strings, two byte patterns and a table of int pairs. Every final
 * String, int and boolean here is a compile-time constant, so its value is copied into each class
 * that uses it when that class is compiled, and those classes must be rebuilt after a change. The
 * arrays and the three non-final ints are instead read at run time. The class has no methods, and
 * its only changeable state is the array contents and those three ints.
 */
package com.zenverex.sdk;

public class AppConstants {

	/**
	 * The same host is given twice, without and with a trailing slash; a caller appending a path
	 * must pick the matching form, or the result has a doubled or missing slash.
	 */
	public final static String BASE_URL = "http://www.gamepad-portal.example";
	public final static String BASE_URL_SLASH  = "http://www.gamepad-portal.example/";

	/**
	 * The share and invite URLs spell out the host again instead of building on BASE_URL, so a
	 * host change has to be made in all four strings.
	 */
	public final static String SHARE_URL = "http://www.gamepad-portal.example/share/";
	public final static String INVITE_URL = "http://www.gamepad-portal.example/invite/";

	public final static String MOJING_NAME = "Mojing";

	public final static String DELUX_NAME = "DELUX";

	/**
	 * Seven fixed colon-separated hex strings in upper case; an equals check against them is
	 * case-sensitive, so an address in lower case would not match unless it is normalized first.
	 */
	public final static String MAC_ADDRESS_1 = "20:73:AB:00:35:73";

	public final static String MAC_ADDRESS_2 = "90:31:11:11:11:12";

	public final static String MAC_ADDRESS_3 = "95:83:AF:01:B2:6F";

	public final static String MAC_ADDRESS_4 = "02:11:07:08:02:32";
	public final static String MAC_ADDRESS_5 = "20:73:AB:00:B3:6F";
	public final static String MAC_ADDRESS_6 = "23:83:AF:01:B2:5F";
	public final static String MAC_ADDRESS_7 = "20:73:AB:00:34:3C";

	public final static String NYKO_PACKAGE_NAME = "com.xtremelabs.nyko";

	public final static String BLE_FIND_KEY = "ble_find";
	public final static String BLE_CONNECT_KEY = "ble_connect";
	public final static String BLE_DISCONNECT_KEY = "ble_disconnect";

	/**
	 * SPP_UUID and HID_UUID are built on the Bluetooth base UUID and differ only in the 16-bit
	 * short id in the first group, while CUSTOM_UUID does not follow that base.
	 */
	public final static String SPP_UUID = "00001101-0000-1000-8000-00805f9b34fb";

	public final static String HID_UUID = "00001124-0000-1000-8000-00805f9b34fb";

	public final static String CUSTOM_UUID = "8e1f0cf7-508f-4875-b62c-fbb67fd34812";

	public final static String NYKO_DEVICE_NAME = "NykoJOY";

	/**
	 * Every Gamesir-... name below starts with this string, so a startsWith test on it covers them
	 * all, but not the GameSir-G6 and GameSir-Z3 spellings, whose S is upper case.
	 */
	public final static String GAMESIR_DEVICE_NAME = "Gamesir";

	public final static String GAMESIR_G2_NAME = "Gamesir-G2";

	public final static String GAMESIR_G2S_NAME = "Gamesir-G2s";

	public final static String GAMESIR_G2U_NAME = "Gamesir-G2u";

	public final static String GAMESIR_G3_NAME = "Gamesir-G3";

	public final static String SKY_001_NAME = "SKY-001";

	public final static String GAMESIR_G3V_NAME = "Gamesir-G3v";

	public final static String GAMESIR_G3S_NAME = "Gamesir-G3s";

	public final static String GAMESIR_G3F_NAME = "Gamesir-G3f";

	public final static String GAMESIR_G3W_NAME = "Gamesir-G3w";

	public final static String GAMESIR_G3BLE_NAME = "Gamesir-G3BLE";

	public final static String GAMESIR_G4_NAME = "Gamesir-G4";

	public final static String GAMESIR_G4S_NAME = "Gamesir-G4s";

	public final static String GAMESIR_G5_NAME = "Gamesir-G5";

	public final static String GAMESIR_G6_NAME = "Gamesir-G6";

	/**
	 * Same text as GAMESIR_G6_NAME apart from letter case, so an exact String.equals match has to
	 * test both.
	 */
	public final static String GAMESIR_G6_ALT_NAME = "GameSir-G6";

	public final static String GAMESIR_Z3_NAME = "GameSir-Z3";

	public final static String GAMESIR_T1_NAME = "Gamesir-T1";

	public final static String VIVO_GP2031_NAME = "vivo_GP2031";

	/**
	 * Each OTA name is its base name plus _OTA, so a startsWith test on the base name also matches
	 * the OTA form.
	 */
	public final static String VIVO_GP2031_OTA_NAME = "vivo_GP2031_OTA";

	public final static String IQOO_GP2031_NAME = "iQOO_iGP2031";

	public final static String IQOO_GP2031_OTA_NAME = "iQOO_iGP2031_OTA";

	public final static String CONNECT_DRIVER_KEY = "connect_driver";

	public final static String CONNECT_NAME_KEY = "connect_name";

	public final static String SPP_CONNECT_KEY = "spp_connect";

	public final static String SPP_DISCONNECT_KEY = "spp_disconnect";

	public final static String SPP_SUCCESS_KEY = "spp_success";

	public final static String HID_CONNECT_KEY = "hid_connect";

	public final static String HID_DISCONNECT_KEY = "hid_disconnect";

	public final static String USB_CONNECT_KEY = "usb_connect";

	public final static String USB_DISCONNECT_KEY = "usb_disconnect";

	public final static String BLUE_MAC_KEY = "blue_mac";

	public final static String BLUE_RECONNECT_KEY = "blue_reconnect";

	public final static String BLUE_RECONNECT_TIME_KEY = "blue_reconnect_time";

	public final static String BLUE_CONNECT_ERR_KEY = "blue_connect_err";

	public final static String VIRTUAL_KEY_STATUS_KEY = "virtual_key_status";

	/**
	 * KEY_CODE_FROM_SERVICE_ALT_EXTRA holds the identical string, so a value stored under either
	 * constant is read back under the other.
	 */
	public final static String KEY_CODE_FROM_SERVICE_EXTRA = "KEY_CODE_FROM_SERVICE";

	public final static String KEY_CODE_FROM_SERVICE_STATE_DATA_EXTRA = "KEY_CODE_FROM_SERVICE_STATE_DATA";

	public final static String KEY_CODE_FROM_SERVICE_NOTIFY_EXTRA = "KEY_CODE_FROM_SERVICE_NOTIFY";

	public final static String KEY_CODE_FROM_SERVICE_ALT_EXTRA = "KEY_CODE_FROM_SERVICE";

	public final static String KEY_CODE_EXTRA = "KEY_CODE";

	public final static String KEY_3D_EXTRA = "KEY_3D";

	public final static String KEY_TOUCH_EXTRA = "KEY_TOUCH";

	public final static String KEY_MAC_EXTRA = "KEY_MAC";

	public final static String KEY_INDEX_EXTRA = "KEY_INDEX";

	public final static String KEY_DEVNAME_EXTRA = "KEY_DEVNAME";

	public final static String IS_FIGHT_AGAIN_KEY = "is_fight_again";

	public final static String ACTION_BLE_SCAN_START = "ACTION_BLE_SCAN_START";

	public final static String ACTION_BLE_CONNECTED = "ACTION_BLE_CONNECTED";

	public final static String ACTION_BLE_DISCONNECTED = "ACTION_BLE_DISCONNECTED";

	public final static String ACTION_BLE_SCAN_STOP = "ACTION_BLE_SCAN_STOP";

	public final static String BLE_DEVICE_NAME_EXTRA = "BLE_DEVICE_NAME";

	/**
	 * Five bytes each; values above 0x7F are written as negative literals because Java bytes are
	 * signed.
	 */
	public static final byte[] KEY_PATTERN_A = new byte[]{ 0x04, -0x01, 0x04, -0x01, 0x04};
	public static final byte[] KEY_PATTERN_B = new byte[]{ -0x5b, 0x05, -0x1f, 0x01, -0x74};
	/**
	 * 96 rows of two ints each; final fixes only the array references, so a write into any row
	 * changes it for every reader in the process.
	 */
	public static final int[][] KEY_MAPPING_TABLE = new int[][]{
			{3,1},
			{3,0},
			{10,6},
			{8,4},
			{9,5},
			{13,6},
			{12,5},
			{11,4},
			{4,3},
			{2,2},
			{9,7},
			{3,4},
			{9,0},
			{7,6},
			{5,5},
			{6,4},
			{4,2},
			{2,4},
			{10,1},
			{3,3},
			{10,0},
			{7,5},
			{5,4},
			{6,3},
			{2,1},
			{2,0},
			{10,7},
			{8,5},
			{9,6},
			{13,7},
			{12,6},
			{11,5},
			{4,1},
			{4,0},
			{10,5},
			{8,3},
			{9,4},
			{13,5},
			{12,4},
			{11,3},
			{4,6},
			{2,6},
			{12,7},
			{3,6},
			{12,0},
			{7,3},
			{5,2},
			{6,6},
			{5,1},
			{5,0},
			{10,4},
			{8,2},
			{9,3},
			{13,4},
			{12,3},
			{11,2},
			{4,4},
			{2,3},
			{8,7},
			{3,5},
			{8,6},
			{7,7},
			{5,6},
			{6,5},
			{4,5},
			{2,5},
			{11,7},
			{3,2},
			{11,6},
			{7,4},
			{5,3},
			{6,2},
			{6,1},
			{6,0},
			{10,3},
			{8,1},
			{9,2},
			{13,3},
			{12,2},
			{11,1},
			{7,1},
			{7,0},
			{10,2},
			{8,0},
			{9,1},
			{13,2},
			{12,1},
			{11,0},
			{4,7},
			{2,7},
			{13,1},
			{3,7},
			{13,0},
			{7,2},
			{5,7},
			{6,7},
	};

	/**
	 * 2015年
	 */
	public static final int VERSION_YEAR = 2015;
	public static final int VALUE_ONE = 1;
	public static final String SHOW_EMU_MENU_KEY = "is_show_emu_menu";
	public static final String EMU_MENU_SETTING_KEY = "emu_menu_setting";
	public static final String SHOW_EMU_GAMEPLAY_KEY = "is_show_emu_gameplay";
	/**
	 * Not final: a single process-wide value that starts at -1 and can be reassigned by any class,
	 * with no synchronization around it.
	 */
	public static int CURRENT_SELECTION = -1;
	/**
	 * These are compile-time false constants, so javac drops code inside an if that tests one of
	 * them; turning one on needs a rebuild of every class that tests it.
	 */
	public static final boolean FEATURE_FLAG_1 = false;
	public static final boolean FEATURE_FLAG_2 = false;
	public static final boolean FEATURE_FLAG_3 = false;
	public static final boolean FEATURE_FLAG_4 = false;

	/**
	 * Not final, so unlike the constants above these are read at run time and any caller can
	 * reassign them.
	 */
	public static int DEFAULT_VALUE_TEN = 10;
	public static int DEFAULT_VALUE_TWENTY = 20;

}
