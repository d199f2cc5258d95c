/*
 * Turns a column action into the Intent that opens it: a view of the action's outside link, or a
 * ContentActivity given the page URL that URLParam builds.
 */
package cn.ralrotra.client795646;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ralrotra.client795646.api.Model;
import cn.ralrotra.client795646.api.URLParam;

public class ActionHandle {

	/**
	 * An action with an outside link is viewed outside the group; any other opens its page, with
	 * param added to the page's query.
	 */
	public static Intent GetIntent(Context context, Model.ActionItem item, String param) {
		if (!item.URL.equals("")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.URL));
			// ContentActivityGroup reads these flags as "started outside the group"
			intent.setFlags(10239);
			return intent;
		}
		Intent intent = new Intent(context, ContentActivity.class);
		// With ActionID 9 and param "&id=3" this gives page?actionid=9&id=3&loginstr=..., so param
		// must be empty or start with "&".
		intent.putExtra("url", URLParam.GetURL(context, "page?actionid=" + item.ActionID
				+ param + "&"));
		return intent;
	}
}
