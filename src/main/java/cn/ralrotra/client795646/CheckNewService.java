/*
 * When background notifications are enabled, schedules a repeating wakeup alarm that delivers a
 * broadcast to CheckAlarmReceiver, and cancels that alarm when the service is destroyed.
 */
package cn.ralrotra.client795646;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import cn.ralrotra.client795646.api.LogPrint;

public class CheckNewService extends Service{
	
	/**
	 * Defaults to 6 hours, 21,600,000 ms; because it is static, a value read from preferences
	 * stays as the default for later service instances.
	 */
	static long interval=6*3600*1000l; // 查询间隔时间,xx小时，x分钟，x秒，x毫秒
    AlarmManager am = null;
    PendingIntent pii = null;
    
	@Override
    public IBinder onBind(Intent intent) {
		LogPrint.d("CheckNewService", "service onBind");
        return mBinder;
    }
	
	@Override
	public void onCreate() {	
		
		LogPrint.d("CheckNewService", "service create");
	   
		SharedPreferences mPrefs = getSharedPreferences("cn.ralrotra.client795646_preferences", Context.MODE_PRIVATE);
		boolean bgnotification= mPrefs.getBoolean("bgnotification", getString(R.string.BackgroundNotification).equals("1"));
		if (bgnotification)
		{
			
			LogPrint.d("CheckNewService", "startING");
			 
			 // The interval preference is a millisecond count stored as a string; a non-numeric
			 // value throws here.
			 interval=Long.parseLong(mPrefs.getString("interval", String.valueOf(interval)));
	 			
			 LogPrint.d("CheckNewService", "interval:"+interval);
	
	 			
			Intent intent = new Intent(this, CheckAlarmReceiver.class);
			
			// Matches the AppID check in CheckAlarmReceiver, which ignores broadcasts without this
			// value.
			intent.putExtra("AppID", "cn.ralrotra.client795646");
	       
	        am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	        pii = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        // The first trigger is the current elapsed time, so a check fires right away and then
	        // once per interval, waking the device if needed.
	        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), interval, pii);
		}
		else
		{
			LogPrint.d("CheckNewService", "service:bgnotification false");
		}
       
	}
	
	   /**
	    * Lets in-process clients that bind get the service instance directly.
	    */
	   public class LocalBinder extends Binder {
				CheckNewService getService() {
	            return CheckNewService.this;
	        }
	    }
	

	    private final IBinder mBinder = new LocalBinder();
	
	
	@Override
    public void onDestroy() {  
		
		LogPrint.d("CheckNewService", "onDestroy");
		// am and pii stay null when bgnotification was off, leaving nothing to cancel.
		if ((am!=null) && (pii!=null))
		{
			am.cancel(pii);
		}
        super.onDestroy();  
    }   
	
}
