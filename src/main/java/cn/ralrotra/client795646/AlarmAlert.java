/*
 * Shows the pushed text from the NewContent extra in a dialog. View builds an ActionItem from the
 * ZhuiType extra and opens its page with ZhuiID as the id. Both buttons finish the activity.
 */
package cn.ralrotra.client795646;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.ralrotra.client795646.api.Model;

/**
 * Opened from the new content notification: shows the pushed content, and View opens its page.
 */
public class AlarmAlert extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle bundle = getIntent().getExtras();
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(bundle.getString("NewContent"))
				.setPositiveButton(R.string.view, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Model.ActionItem action = new Model.ActionItem();
						// Only ActionID is set and URL keeps its empty default, so ActionHandle
						// always opens ContentActivity here, never an outside view.
						action.ActionID = bundle.getInt("ZhuiType");
						startActivity(ActionHandle.GetIntent(AlarmAlert.this, action,
								"&id=" + bundle.getInt("ZhuiID")));
						finish();
					}
				})
				.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
}
