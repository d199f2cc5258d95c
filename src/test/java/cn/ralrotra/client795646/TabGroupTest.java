/*
 * Tests the column screen against the local server. MainActivity fetches zidinfo and starts
 * ContentActivityGroup, whose tab bar holds one tab per action. The data has three actions:
 * Headlines with no image, Photos with a served image and marked default, and Forum with an
 * outside link.
 */
package cn.ralrotra.client795646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TabGroupTest extends ServerTest {

	FeatureFlags flags;
	ContentActivityGroup group;
	GridView bar;

	@Before
	public void setUp() throws Exception {
		// Saved so that restoreFlags can put the original flags back after each test.
		flags = noSdkSandbox();
		// The server serves img/ paths from the img folder beside the data file.
		Files.copy(Paths.get("stubs/server/img/star.png"), tmp.newFolder("img").toPath().resolve("star.png"));
		// Fields are tab-separated, and "-" stands for no image or no link.
		write("zname\tNews", "action\t1\tHeadlines\t-\t-", "action\t2\tPhotos\timg/star.png\t-\tdefault",
				"action\t3\tForum\t-\thttp://localhost:8795/forum");
	}

	@After
	public void restoreFlags() {
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	void openGroup() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		// MainActivity finishes once it has started the group.
		assertTrue(main.isFinishing());
		group = Robolectric.buildActivity(ContentActivityGroup.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		bar = (GridView) group.findViewById(R.id.TopBar);
	}

	@Test
	public void mainOpensColumnWithDefaultTabEmbeddedAndTapsSwitchIt() throws Exception {
		openGroup();
		assertEquals(CheckNewService.class.getName(),
				shadowOf(group.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(3, bar.getChildCount());
		// The default action, ActionID 2, is the one opened first, so the second tab is the one
		// selected.
		assertEquals("http://localhost:8795/page?actionid=2&loginstr=", page(group));
		assertTrue(selected(bar.getChildAt(1)) && !selected(bar.getChildAt(0)));

		bar.getChildAt(0).performClick();
		await(() -> selected(bar.getChildAt(0)));
		assertEquals("http://localhost:8795/page?actionid=1&loginstr=", page(group));
		assertTrue(!selected(bar.getChildAt(1)));

		// A tab with an outside link starts an ACTION_VIEW intent and leaves the embedded page
		// unchanged.
		bar.getChildAt(2).performClick();
		Intent view = shadowOf(group).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:8795/forum", view.getDataString());
		assertEquals("http://localhost:8795/page?actionid=1&loginstr=", page(group));
	}

	@Test
	public void tabIconIsFetchedImageElseToolbarDrawable() throws Exception {
		openGroup();
		ImageView headlines = bar.getChildAt(0).findViewById(R.id.tabicon);
		assertEquals(R.drawable.toolbar_1, shadowOf(headlines.getDrawable()).getCreatedFromResId());
		ImageView forum = bar.getChildAt(2).findViewById(R.id.tabicon);
		assertEquals(R.drawable.toolbar_0, shadowOf(forum.getDrawable()).getCreatedFromResId());
		ImageView photos = bar.getChildAt(1).findViewById(R.id.tabicon);
		// A fetched bitmap has no resource id, so -1 shows that the downloaded image has been set.
		await(() -> shadowOf(photos.getDrawable()).getCreatedFromResId() == -1);
		assertEquals(-1, shadowOf(photos.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void serverDownOpensNoGroup() throws Exception {
		server.stop(0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With the server stopped the request fails, so MainActivity shows the server_error toast
		// and starts nothing.
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
