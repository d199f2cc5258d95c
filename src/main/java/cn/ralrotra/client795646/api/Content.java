/*
 * Fetches JSON from the content server and maps it onto Model objects. GetJSON builds the URL with
 * URLParam, reads the whole body as UTF-8 and parses it, and NewCheck and GetZIDInfo each copy out
 * the fields they need. Every call blocks on the network, so callers run these methods off the UI
 * thread.
 */
package cn.ralrotra.client795646.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Asks the content server; a failure throws.
 */
public class Content {

	static JSONObject GetJSON(Context context, String pathAndQuery) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(URLParam.GetURL(context,
				pathAndQuery)).openConnection();
		try {
			// The \A delimiter makes the Scanner return the whole stream as one token. An empty
			// body makes next() throw, and an error status makes getInputStream throw.
			return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} finally {
			conn.disconnect();
		}
	}

	public static Model.NewCheck NewCheck(Context context, String lastid) throws Exception {
		JSONObject o = GetJSON(context, "newcheck?appid=" + context.getPackageName()
				+ "&lastid=" + lastid + "&");
		Model.NewCheck check = new Model.NewCheck();
		// Status, NewLastID and NewCount are required, so a missing one throws JSONException; the
		// opt fields fall back to "" or 0.
		check.Status.Status = o.getJSONObject("Status").getBoolean("Status");
		check.NewLastID = o.getString("NewLastID");
		check.NewCount = o.getInt("NewCount");
		check.NewContent = o.optString("NewContent");
		check.ZhuiType = o.optInt("ZhuiType");
		check.ZhuiID = o.optInt("ZhuiID");
		return check;
	}

	public static Model.ZIDInfo GetZIDInfo(Context context) throws Exception {
		JSONObject o = GetJSON(context, "zidinfo?");
		Model.ZIDInfo info = new Model.ZIDInfo();
		info.ZName = o.getString("ZName");
		JSONArray items = o.getJSONArray("ActionItems");
		for (int i = 0; i < items.length(); i++) {
			JSONObject a = items.getJSONObject(i);
			Model.ActionItem action = new Model.ActionItem();
			// ActionID and ActionName are required; IMG and URL default to "" and DefaultAction to
			// false.
			action.ActionID = a.getInt("ActionID");
			action.ActionName = a.getString("ActionName");
			action.IMG = a.optString("IMG");
			action.URL = a.optString("URL");
			action.DefaultAction = a.optBoolean("DefaultAction");
			info.ActionItems.add(action);
		}
		return info;
	}
}
