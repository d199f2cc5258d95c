/*
 * Works as the launcher activity: it starts CheckNewService, fetches the column description on a
 * worker thread, hands it to ContentActivityGroup and then finishes.
 */
package cn.ralrotra.client795646;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.ralrotra.client795646.api.Content;
import cn.ralrotra.client795646.api.LogPrint;
import cn.ralrotra.client795646.api.Model;

/**
 * Starts the background check and opens the column that the content server describes.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startService(new Intent(this, CheckNewService.class));

		// The request blocks on network I/O, and Android refuses network calls on the main thread,
		// so it runs on a thread of its own.
		new Thread() {
			public void run() {
				try {
					Model.ZIDInfo info = Content.GetZIDInfo(MainActivity.this);
					Intent intent = new Intent(MainActivity.this, ContentActivityGroup.class);
					intent.putExtra("zidinfo", info);
					startActivity(intent);
					finish();
				} catch (Exception ex) {
					LogPrint.d("MainActivity", "GetZIDInfo:" + ex.getMessage());
					// Toasts need the UI thread. On failure nothing is started and the activity
					// stays open.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MainActivity.this, R.string.server_error,
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
}
