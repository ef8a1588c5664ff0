/*
 * Writes a debug message to the Android log under the given tag.
 */
package com.lanvelor.union;

import android.util.Log;

public class DebugUtils {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
