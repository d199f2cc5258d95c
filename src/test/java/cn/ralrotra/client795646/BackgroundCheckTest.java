/*
 * Robolectric tests of the background check. CheckNewService schedules a repeating alarm aimed at
 * CheckAlarmReceiver, which asks the local server for items newer than the stored lastID and posts
 * a notification. Tapping the notification opens AlarmAlert, whose View button starts
 * ContentActivity.
 */
package cn.ralrotra.client795646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckTest extends ServerTest {

	ShadowAlarmManager alarms;
	ShadowNotificationManager notes;

	@Before
	public void setUp() {
		// ShowCount is static, so without this reset it would carry over between tests.
		CheckAlarmReceiver.ShowCount = 0;
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
		notes = shadowOf(app.getSystemService(NotificationManager.class));
		// A window from hour 0 to 23 keeps the time of day the tests run at from skipping any
		// check.
		prefs().edit().putString("starttime", "0").putString("endtime", "23").commit();
	}

	/**
	 * Creates the service and returns the PendingIntent of its alarm, so a test can fire the
	 * receiver the same way the alarm would.
	 */
	PendingIntent startAlarm() {
		Robolectric.buildService(CheckNewService.class).create();
		return alarms.peekNextScheduledAlarm().operation;
	}

	@Test
	public void serviceSchedulesAlarmForReceiverUntilDestroyed() {
		prefs().edit().putString("interval", "60000").commit();
		ServiceController<CheckNewService> service = Robolectric.buildService(CheckNewService.class).create();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(60000, alarm.interval);
		// The alarm's intent carries the package name as AppID.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CheckAlarmReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals("cn.ralrotra.client795646", fired.getStringExtra("AppID"));
		// Destroying the service cancels its alarm, and while bgnotification is false a new
		// service schedules no alarm.
		service.destroy();
		assertNull(alarms.peekNextScheduledAlarm());

		prefs().edit().putBoolean("bgnotification", false).commit();
		Robolectric.buildService(CheckNewService.class).create();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void alarmNotifiesWhatIsNewerThanLastIDAndTapOpensItsPage() throws Exception {
		// Two item lines give server ids 1 and 2, so the notification shows the newest text and
		// lastID becomes "2".
		write("item\t5\tfirst", "item\t7\tsecond");
		PendingIntent alarm = startAlarm();
		alarm.send();
		await(() -> notes.size() == 1);
		Notification notification = notes.getAllNotifications().get(0);
		assertEquals("New Client message", shadowOf(notification).getContentTitle());
		assertEquals("second", shadowOf(notification).getContentText());
		assertEquals("2", prefs().getString("lastID", null));

		// With lastID 2 the server reports 3 − 2 = 1 new item after the earlier 2, and the test
		// expects ShowCount to total 3.
		write("item\t5\tfirst", "item\t7\tsecond", "item\t9\tthird");
		alarm.send();
		await(() -> "third".equals(shadowOf(notes.getAllNotifications().get(0)).getContentText()));
		assertEquals(3, CheckAlarmReceiver.ShowCount);

		Intent tap = shadowOf(notes.getAllNotifications().get(0).contentIntent).getSavedIntent();
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, tap).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("third", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog button runs its listener through a message on the main looper, so the looper
		// is idled first.
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = shadowOf(alert).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), page.getComponent().getClassName());
		// ZhuiType 9 is the third item's ActionID and ZhuiID 3 is its place in the list, which
		// with the empty login string gives this URL.
		assertEquals("http://localhost:8795/page?actionid=9&id=3&loginstr=", page.getStringExtra("url"));
		assertTrue(alert.isFinishing());
	}

	/** Foreign or bare broadcasts, hours outside the window and no network ask nothing. */
	@Test
	public void onlyOwnAlarmInHoursAndOnlineChecks() throws Exception {
		// One successful check counts 2 new items, so the final ShowCount of 2 also shows that
		// none of the earlier broadcasts ran a check.
		write("item\t1\tfirst", "item\t1\tsecond");
		PendingIntent alarm = startAlarm();
		app.sendBroadcast(new Intent(app, CheckAlarmReceiver.class));
		app.sendBroadcast(new Intent(app, CheckAlarmReceiver.class).putExtra("AppID", "other"));
		shadowOf(Looper.getMainLooper()).idle();
		// A start hour of 24 leaves no hour inside the window, so this alarm has to be skipped.
		prefs().edit().putString("starttime", "24").commit();
		alarm.send();
		shadowOf(Looper.getMainLooper()).idle();
		prefs().edit().putString("starttime", "0").commit();
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		alarm.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Gives any stray worker thread time to post a notification before the test asserts that
		// none exists.
		Thread.sleep(500);
		assertEquals(0, notes.size());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		alarm.send();
		await(() -> notes.size() == 1);
		assertEquals(2, CheckAlarmReceiver.ShowCount);
	}
}
