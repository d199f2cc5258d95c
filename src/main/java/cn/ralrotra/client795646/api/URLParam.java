/*
 * Every server request URL is built here, so LoginStr is appended to each one as the final
 * parameter without encoding, and it stays empty until something sets it.
 */
package cn.ralrotra.client795646.api;

import android.content.Context;

import cn.ralrotra.client795646.R;

public class URLParam {

	public static String LoginStr = "";

	/**
	 * ServerURL + the path and query it is given (ending in "?" or "&") + loginstr.
	 */
	public static String GetURL(Context context, String pathAndQuery) {
		return context.getString(R.string.ServerURL) + pathAndQuery + "loginstr=" + LoginStr;
	}
}
