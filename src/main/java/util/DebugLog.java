/*
 * Thin wrappers over android.util.Log that write only while LogConfig.enabled is true. Each uses
 * either a fixed default tag or a tag supplied by the caller.
 */
package util;

import android.util.Log;

/** 调试日志辅助类，仅在 LogConfig.enabled 为真时输出 */
abstract public class DebugLog {
	/**
	 * Tag used by the methods that take no tag argument.
	 */
	private final static String TAG = "uniAD";

	public static void debug(String msg) {
		if (LogConfig.enabled)
			Log.d(TAG, msg);
	}

	public static void debugTagged(String tag, String msg) {
		if (LogConfig.enabled)
			Log.d(tag, msg);
	}

	public static void info(String msg) {
		if (LogConfig.enabled)
			Log.i(TAG, msg);
	}

	public static void infoTagged(String tag, String msg) {
		if (LogConfig.enabled)
			Log.i(tag, msg);
	}

	public static void warn(String msg) {
		if (LogConfig.enabled)
			Log.w(TAG, msg);
	}

	public static void error(String msg) {
		if (LogConfig.enabled)
			Log.e(TAG, msg);
	}

	public static void errorTagged(String tag, String msg) {
		if (LogConfig.enabled)
			Log.e(tag, msg);
	}
}
