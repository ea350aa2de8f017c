/*
 * Wraps android.util.Log. The caller's tag gets the "xi_" prefix, or DEFAULT_TAG is used when no
 * tag is given, and each public method passes a level number that print maps to the matching Log
 * call. LOG_ENABLED gates every message, and discard drops its message.
 */
package com.zenverex.sdk.utils;

import android.util.Log;

public class XiLog {
	//true 打印log
	public static final boolean LOG_ENABLED = true;
	//true 文件存储log
	public static final boolean LOG_FILE_ENABLED = false;

	public final static String DEFAULT_TAG = "dvc";
	public final static String TAG_PREFIX = "xi_";
	private final static void print(String tag, String msg,
			int level, boolean writeFile) {
		if (LOG_ENABLED == false)
			return;
		// Levels: 0 debug, 1 info, 2 verbose, 3 warn, 4 error, 5 wtf; any other number logs
		// nothing.
		switch(level) {
			case 0 : Log.d(tag, msg);break;
			case 1 : Log.i(tag, msg);break;
			case 2 : Log.v(tag, msg);break;
			case 3 : Log.w(tag, msg);break;
			case 4 : Log.e(tag, msg);break;
			case 5 : Log.wtf(tag, msg);break;
		}
	}

	public static void debug(String tag, String msg) {
		// Example: debug("Net", m) logs under the tag "xi_Net" at level 1, which print sends to
		// Log.i.
		print(TAG_PREFIX+tag, msg, 1, true);
	}

	public static void error(String tag, String msg) {
		print(TAG_PREFIX+tag, msg, 4, true);
	}

	public static void info(String tag, String msg) {
		print(TAG_PREFIX+tag, msg, 1, true);
	}

	public static void verbose(String tag, String msg) {
		print(TAG_PREFIX+tag, msg, 2, true);
	}

	public static void warn(String tag, String msg) {
		print(TAG_PREFIX+tag, msg, 3, true);
	}

	public static void wtf(String tag, String msg) {
		print(TAG_PREFIX+tag, msg, 5, true);
	}
	
	
	

	/**
	 * Same level mapping as the two-string print, with the throwable passed to the Log call.
	 */
	private final static void print(String tag, String msg, Throwable e,
			int level, boolean writeFile) {
		if (LOG_ENABLED == false)
			return;
		switch(level) {
			case 0 : Log.d(tag, msg, e);break;
			case 1 : Log.i(tag, msg, e);break;
			case 2 : Log.v(tag, msg, e);break;
			case 3 : Log.w(tag, msg, e);break;
			case 4 : Log.e(tag, msg, e);break;
			case 5 : Log.wtf(tag, msg, e);break;
		}
	}

	public static void debug(String tag, String msg, Throwable e) {
		print(TAG_PREFIX+tag, msg, e, 0, true);
	}

	public static void error(String tag, String msg, Throwable e) {
		print(TAG_PREFIX+tag, msg, e, 4, true);
	}

	public static void info(String tag, String msg, Throwable e) {
		print(TAG_PREFIX+tag, msg, e, 1, true);
	}

	public static void verbose(String tag, String msg, Throwable e) {
		print(TAG_PREFIX+tag, msg, e, 2, true);
	}

	public static void warn(String tag, String msg, Throwable e) {
		print(TAG_PREFIX+tag, msg, e, 3, true);
	}

	public static void wtf(String tag, String msg, Throwable e) {
		print(TAG_PREFIX+tag, msg, e, 5, true);
	}

	/**
	 * Uses DEFAULT_TAG as given, without the xi_ prefix.
	 */
	public static void debug(String msg) {
		print(DEFAULT_TAG, msg, 0, true);
	}

	public static void error(String msg) {
		print(DEFAULT_TAG, msg, 4, true);
	}

	public static void info(String msg) {
		print(DEFAULT_TAG, msg, 1, true);
	}
	
	public static void verbose(String msg) {
		print(DEFAULT_TAG, msg, 2, true);
	}

	public static void warn(String msg) {
		print(DEFAULT_TAG, msg, 3, true);
	}

	/**
	 * Accepts a message and logs nothing.
	 */
	public static void discard(String msg) {
	}
}
