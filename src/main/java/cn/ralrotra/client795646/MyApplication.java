/*
 * Keeps the running Application in the static mApp once onCreate has run, so mApp is null before
 * that. Activities passed to addActivity are kept in a list.
 */
package cn.ralrotra.client795646;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public class MyApplication extends Application {

	public static MyApplication mApp;
	ArrayList<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
