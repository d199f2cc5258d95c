/*
 * Has no assertions: it walks through the app's start and prints what it sees. It needs a content
 * server already listening on port 8795, because this class starts none. It launches MainActivity,
 * opens the ContentActivityGroup it starts, prints the tabs and the page before and after a tap on
 * the first tab, and then fires the background alarm once.
 */
package cn.ralrotra.client795646;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** The app's start, against the content server stand-in running on port 8795 (see README). */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Has to run before ContentActivityGroup embeds its first page.
		ServerTest.noSdkSandbox();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		ServerTest.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		ContentActivityGroup group = Robolectric.buildActivity(ContentActivityGroup.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		GridView bar = (GridView) group.findViewById(R.id.TopBar);
		// Two rounds: the first prints the state on opening and the second prints it after the
		// tap.
		for (int tap = 0; tap < 2; tap++) {
			for (int i = 0; i < bar.getChildCount(); i++) {
				System.out.println("tab " + ((TextView) bar.getChildAt(i).findViewById(R.id.tabtext)).getText()
						+ (ServerTest.selected(bar.getChildAt(i)) ? " [selected]" : ""));
			}
			System.out.println("page: " + ServerTest.page(group) + (tap == 0 ? "\ntap on the first tab:" : ""));
			bar.getChildAt(0).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}

		Robolectric.buildService(CheckNewService.class, shadowOf(main).getNextStartedService()).create();
		shadowOf(main.getSystemService(ConnectivityManager.class)).setBackgroundDataSetting(true);
		// Fires the alarm's PendingIntent directly instead of waiting out its interval.
		shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
		ShadowNotificationManager notes = shadowOf(main.getSystemService(NotificationManager.class));
		// If no notification comes within five seconds the wait ends quietly, and the message
		// below reports it.
		ServerTest.await(() -> notes.size() > 0);
		System.out.println(notes.size() == 0 ? "no notification (outside the starttime-endtime hours)"
				: "notification: " + shadowOf(notes.getAllNotifications().get(0)).getContentTitle() + ": "
						+ shadowOf(notes.getAllNotifications().get(0)).getContentText());
	}
}
