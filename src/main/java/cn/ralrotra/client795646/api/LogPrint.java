/*
 * Sends all debug logging through one place, passing tag and message on to Log.d.
 */
package cn.ralrotra.client795646.api;

import android.util.Log;

public class LogPrint {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
