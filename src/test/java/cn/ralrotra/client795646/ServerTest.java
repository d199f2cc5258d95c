/*
 * Base for the Robolectric tests. Each test gets a fresh temporary data file, served by
 * ContentServer on loopback port 8795, which is the host and port the expected URLs name, and the
 * server is stopped afterwards. Helpers write the data file, open the default shared preferences,
 * wait for background threads and read ContentActivityGroup's tabs and embedded page.
 */
package cn.ralrotra.client795646;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.ContentServer;

/** Runs the content server stand-in on port 8795 with a data file that the test writes. */
public abstract class ServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	HttpServer server;
	Path data;
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		data = tmp.newFile("content.txt").toPath();
		// ContentServer reads the file again on every request, so a test can rewrite it between
		// requests without restarting.
		server = ContentServer.start(data, 8795);
		// Android has answered true since 4.0, Robolectric's default is false
		shadowOf(app.getSystemService(ConnectivityManager.class)).setBackgroundDataSetting(true);
	}

	@After
	public void stopServer() {
		// A delay of 0 closes the server at once and frees the port for the next test.
		server.stop(0);
	}

	void write(String... lines) throws Exception {
		Files.write(data, Arrays.asList(lines));
	}

	SharedPreferences prefs() {
		// The package name plus _preferences is the file that the default shared preferences use.
		return app.getSharedPreferences("cn.ralrotra.client795646_preferences", Context.MODE_PRIVATE);
	}

	/** Runs the main looper until done holds, or five seconds pass, while the app's threads work. */
	static void await(Callable<Boolean> done) throws Exception {
		// 250 rounds of 20 ms make the five seconds. On timeout it returns quietly, and the
		// caller's next assertion reports the failure.
		for (int i = 0; i < 250 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static boolean selected(View tab) {
		// A tab counts as selected when its background is a ColorDrawable of navitempressColor;
		// any other drawable type makes the cast throw.
		return ((ColorDrawable) tab.getBackground()).getColor() == tab.getResources()
				.getColor(R.color.navitempressColor);
	}

	/** The url that the embedded page loads. */
	static String page(ContentActivityGroup group) {
		// Exactly one embedded child is expected, and the WebView is the first child of its
		// content view.
		assertEquals(1, group.container.getChildCount());
		ViewGroup content = group.container.getChildAt(0).findViewById(android.R.id.content);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	/**
	 * Robolectric has no system context for the SDK-sandbox check that embedding an activity
	 * passes at SDK 35; this turns the check's flag off and returns the flags it replaced.
	 */
	static FeatureFlags noSdkSandbox() {
		// The replaced flags are returned so that an @After can restore them.
		FeatureFlags old = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		return old;
	}
}
