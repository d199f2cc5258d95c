/*
 * Handles the periodic broadcast that checks the server for new content and posts a status-bar
 * notification. onReceive runs the check only when four things hold: background notifications are
 * on, the intent's AppID extra matches this package, the network passes CheckIsNetworkConnect, and
 * the current hour falls inside the user's start–end window. It then starts a worker thread that
 * calls Content.NewCheck with the stored lastID and saves the returned ID back to preferences.
 * When the count is non-zero, the thread posts one notification whose tap opens AlarmAlert with
 * the result in its extras.
 */
package cn.ralrotra.client795646;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.ralrotra.client795646.api.Content;
import cn.ralrotra.client795646.api.LogPrint;
import cn.ralrotra.client795646.api.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckAlarmReceiver extends BroadcastReceiver {

	static final int NOTIFY_ID = 1;
	/**
	 * Set in each onReceive and used from the worker thread to post the notification.
	 */
	NotificationManager mNotificationManager;

	/**
	 * Process-wide running total of new items reported; it is only increased here, so it grows
	 * across broadcasts while the process lives.
	 */
	public static int ShowCount = 0;
	/**
	 * Kept so CheckIsNetworkConnect can reach system services, which means it must be assigned
	 * before that method runs.
	 */
	Context _context;

	@Override
	public void onReceive(final Context context, Intent intent) {
		this._context = context;

		LogPrint.d("CheckNewService", "CheckAlarmReceiver:onReceive");

		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		SharedPreferences mPrefs = context.getSharedPreferences(
				"cn.ralrotra.client795646_preferences", Context.MODE_PRIVATE);

		// The preference's default comes from the BackgroundNotification string resource, where
		// "1" means enabled.
		boolean bgnotification = mPrefs.getBoolean("bgnotification", context
				.getString(R.string.BackgroundNotification).equals("1"));

		if (bgnotification) {

			try {
				// A missing extras bundle makes the getString call throw, and the catch turns that
				// into a silent return.
				Bundle bundle=intent.getExtras();
				String appid=bundle.getString("AppID");
				if (appid==null){
					LogPrint.d("CheckNewService", "CheckAlarmReceiver:Extras:AppID:null");
					return ;
				}
				// Rejects broadcasts whose AppID names another package; CheckNewService puts this
				// exact value on the alarm intent.
				if (appid!=null && !appid.equals("cn.ralrotra.client795646")){
					LogPrint.d("CheckNewService", "CheckAlarmReceiver:Extras:AppID:"+appid);
					return ;
				}
			} catch (Exception ex){
				//如果当前的Intent没有Bundle则不处理
				return ;
			}

			// Hours are stored as strings; a non-numeric value throws out of onReceive, because
			// these parses sit outside any try.
			int starttime = Integer.parseInt(mPrefs.getString("starttime", "7"));
			int endtime = Integer.parseInt(mPrefs.getString("endtime", "20"));

			LogPrint.d("CheckNewService", "starttime:" + starttime
					+ ",endtime" + endtime);

			SimpleDateFormat df = new SimpleDateFormat("HH");
			Date d = new Date();
			// Formatting with "HH" yields the local hour 0–23, which is parsed back to an int.
			int Hour = Integer.parseInt(df.format(d));

			if (CheckIsNetworkConnect()) {
				// Both ends are inclusive: with the defaults 7 and 20, a check at 20:45 gives Hour
				// 20 and proceeds, while 21:00 gives 21 and is skipped.
				if (Hour >= starttime && Hour <= endtime) {
					// The network call runs off the main thread; onReceive returns right after
					// start() while the check goes on.
					new Thread() {
						public void run() {
							try {

								LogPrint.d("CheckNewService",
										"Checking new content...");
								SharedPreferences mPrefs = context
										.getSharedPreferences(
												"cn.ralrotra.client795646_preferences", Context.MODE_PRIVATE);
								boolean vibrate = mPrefs.getBoolean("vibrate",
										false);
								// The last seen ID, "0" before any stored value exists, is sent to
								// the server as the starting point for new content.
								String lastid = mPrefs.getString("lastID", "0");
								Model.NewCheck check = Content.NewCheck(context,
										lastid);
								
								Model.Tuisong ts=new Model.Tuisong();
								ts.NewContent=check.NewContent;
								// An empty NewLastID counts as 0; a non-numeric one throws here,
								// and the catch below only logs it.
								ts.NewLastID=check.NewLastID.equals("")?0:Long.parseLong(check.NewLastID);
								
								ts.NewContent=check.NewContent;
								ts.ZhuiType=check.ZhuiType;
								ts.ZhuiID=check.ZhuiID;
								
								LogPrint.d("CheckNewService",
										"OK,LastID:" + check.NewLastID + ",newCount:"+check.NewCount);
								
								
								if (check.Status.Status==true) {
									// Only a non-empty, non-zero ID replaces the stored one, so a
									// response without a new ID keeps the previous position.
									if (!check.NewLastID.equals("0")
											&& !check.NewLastID.equals("")) {
										lastid = check.NewLastID;
									
										SharedPreferences.Editor sPrefsEditor = mPrefs.edit();
										sPrefsEditor.putString("lastID", lastid);
										sPrefsEditor.commit();
									}
									
									int newCount=check.NewCount;
									
									LogPrint.d("CheckNewService",
											"OK,LastID:" + lastid + ",newCount:"+newCount);
								
									if (newCount != 0) {
										ShowCount = ShowCount + newCount;
										String tickerText = context
												.getString(R.string.app_name);
										long when = System.currentTimeMillis();
										String title = context
												.getString(R.string.new_)
												+ context
														.getString(R.string.app_name)
												+ context
														.getString(R.string.message);
										String contentText = check.NewContent;
										// AlarmAlert receives the check result through these
										// extras when the notification is tapped.
										Intent notificationIntent = new Intent(context, AlarmAlert.class);
										Bundle bundle =new Bundle();
										bundle.putInt("SCID", ts.SCID);
										bundle.putInt("SoftID", ts.SoftID);
										bundle.putLong("NewLastID", ts.NewLastID);
										bundle.putString("NewContent", ts.NewContent);
										bundle.putInt("ZhuiType", ts.ZhuiType);
										bundle.putInt("ZhuiID", ts.ZhuiID);
										notificationIntent
												.putExtras(bundle);
										// Request code 0: a matching PendingIntent is reused, and
										// FLAG_UPDATE_CURRENT gives it this notification's extras.
										PendingIntent contentIntent = PendingIntent
												.getActivity(context, 0,
														notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
										Notification notification = new Notification(
												R.drawable.icon32x32, tickerText, when);
										// Sound is always added, vibration only when the vibrate
										// preference is set, and the notification clears itself
										// once tapped.
										notification.defaults |= Notification.DEFAULT_SOUND;
										if (vibrate) {
											notification.defaults |= Notification.DEFAULT_VIBRATE;
										}
										notification.flags |= Notification.FLAG_AUTO_CANCEL;
										notification.setLatestEventInfo(context,
												title, contentText, contentIntent);
										LogPrint.d("CheckNewService",
												"Ready notify:" + newCount);
										// Reusing NOTIFY_ID makes a newer notification replace one
										// still showing instead of stacking.
										mNotificationManager.notify(NOTIFY_ID,
												notification);
									
									}

								}

							} catch (Exception ex) {
								// Any failure in the check or the notification is only logged.
								LogPrint.d("CheckNewService",
										"error2:" + ex.getMessage());
							}
						}
					}.start();

				} else {
					LogPrint.d("CheckNewService", "Time error");
				}
			} else {
				LogPrint.d("CheckNewService", "Network not connect");
			}

		}

	}

	/**
	 * 检查是否可以连接上网络
	 * 
	 * @return
	 */
	public boolean CheckIsNetworkConnect() {
		boolean isConnect = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager) _context
				.getSystemService(Context.TELEPHONY_SERVICE);

		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();

		// No active network, or background data turned off, means no check at all.
		if (networkinfo == null || !connectivityManager.getBackgroundDataSetting()) {
			return false;
		}

		int netType = networkinfo.getType();
		int netSubtype = networkinfo.getSubtype();

		// Wi-Fi counts when connected; mobile counts only with a known subtype and while not
		// roaming; every other network type returns false.
		if (netType == ConnectivityManager.TYPE_WIFI) {
			isConnect = networkinfo.isConnected();
		} else if (netType == ConnectivityManager.TYPE_MOBILE
				&& netSubtype > TelephonyManager.NETWORK_TYPE_UNKNOWN
				&& !tm.isNetworkRoaming()) {
			isConnect = networkinfo.isConnected();
		} else {
			isConnect = false;
		}

		return isConnect;

	}
}
