// Stand-in for the CNZZ MobileProbe analytics SDK, which no registry serves: it only logs each call.
package com.cnzz.mobile.android.sdk;

import android.content.Context;
import android.util.Log;

public class MobileProbe {

	public static void onCreate(Context context) {
		Log.d("MobileProbe", "onCreate " + context);
	}

	public static void onResume(Context context) {
		Log.d("MobileProbe", "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.d("MobileProbe", "onPause " + context);
	}
}
