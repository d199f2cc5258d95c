/*
 * Loads the URL from the url extra into a WebView that fills the whole activity.
 */
package cn.ralrotra.client795646;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * An action's page, on its own or embedded in ContentActivityGroup.
 */
public class ContentActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title comes from innerBasicTitle only when innerGroup is set; otherwise the activity
		// keeps its default title.
		if (getIntent().getBooleanExtra("innerGroup", false)) {
			setTitle(getIntent().getStringExtra("innerBasicTitle"));
		}
		WebView web = new WebView(this);
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
