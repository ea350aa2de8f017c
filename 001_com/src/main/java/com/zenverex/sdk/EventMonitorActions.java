/*
 * Collects action strings for the event monitor, covering key state, the keyboard edit view, key
 * layout, the floating window, HID key down, key up, motion and mouse data, and showing or hiding
 * the Bluetooth icon. As compile-time constants they are copied into senders and receivers when
 * those are compiled.
 */
package com.zenverex.sdk;

public class EventMonitorActions {

	public static final String ACTION_START_KEY_STATE = "com.zenverex.eventmonitor.action.START_KEY_STATE";

	public static final String ACTION_OPEN_CLOSE_KEYBOARD_EDITVIEW = "com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW";

	public static final String ACTION_SHOW_KEYLAYOUT_STATE = "com.zenverex.eventmonitor.action.SHOW_KEYLAYOUT_STATE";

	public static final String ACTION_SHOW_FLOATINGWINDOW_STATE = "com.zenverex.eventmonitor.action.SHOW_FLOATINGWINDOW_STATE";

	public static final String ACTION_HID_KEYDOWN_DATA = "com.zenverex.eventmonitor.action.HID_KEYDOWN_DATA";

	public static final String ACTION_HID_KEYUP_DATA = "com.zenverex.eventmonitor.action.HID_KEYUP_DATA";

	public static final String ACTION_HID_MOTION_DATA = "com.zenverex.eventmonitor.action.HID_MOTION_DATA";

	public static final String ACTION_HID_MOUSE_DATA = "com.zenverex.eventmonitor.action.HID_MOUSE_DATA";

	public static final String ACTION_SHOW_HIDE_BLUE_ICON = "com.zenverex.eventmonitor.action.SHOW_HIDE_BLUE_ICON";

	/**
	 * Unlike the rest, this string lacks the eventmonitor segment, so a filter matching on that
	 * prefix will not catch it.
	 */
	public static final String ACTION_REFRESH_TAG_ICON = "com.zenverex.action.ACTION_REFRESH_TAG_ICON";

}
