/*
 * Static one-line aliases that forward their arguments unchanged to the inherited XiLog level
 * methods. log and d are interchangeable debug calls, and exception is the only form that passes a
 * Throwable along.
 */
package com.zenverex.gwlibrary.log;

import com.zenverex.sdk.utils.XiLog;

/**
 * The library's log facade: XiLog's levels plus the short forms the library calls.
 */
public class Logger extends XiLog {

	public static void log(String msg) {
		debug(msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void d(String msg) {
		debug(msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void v(String tag, String msg) {
		verbose(tag, msg);
	}

	public static void exception(String tag, String msg, Throwable e) {
		error(tag, msg, e);
	}
}
