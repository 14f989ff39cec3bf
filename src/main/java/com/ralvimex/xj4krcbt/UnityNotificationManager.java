/*
 * Schedules local notifications with AlarmManager and posts them when the alarm fires; it also
 * checks whether the app may post notifications and whether a given background push service is
 * running. The public Set* methods pack the title, text, icon names and 0/1 flags into extras of a
 * broadcast Intent aimed at this same receiver. The alarm later delivers that Intent to onReceive,
 * which rebuilds a Notification from the extras. The caller's id is used as the PendingIntent
 * request code and as the notification id, so one id ties together scheduling, cancelling and the
 * posted notification. Every static entry point reads UnityPlayer.currentActivity, and four of
 * them return early when it is null.
 */
package com.ralvimex.xj4krcbt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UnityNotificationManager extends BroadcastReceiver
{	
	/**
	 * Log tag shared by every log call in this class, including onReceive.
	 */
	private static String tag = "UnityNotifycationManager";

	/**
	 * Entry point for a one-shot notification; sound, vibrate and light are ints so a caller
	 * passes 1 for on.
	 */
	public static void SetNotification(int id, long delay, String title, String msg, String ticker, int sound, int vibrate, int light, String largeIconRes,	String smallIconRes )
	{
		SetNotification_System(id, delay, title, msg, ticker, sound, vibrate, light, largeIconRes, smallIconRes);
		Log.d(tag, "SetNotification id: " + id) ;
	}
	
	public static void SetRepeatingNotification(int id, long delay, String title, String msg, String ticker, long repeatTime, int sound, int vibrate, int light, String largeIconRes,	String smallIconRes)
	{
		SetRepeatingNotification_System(id, delay, title, msg, ticker,  repeatTime, sound, vibrate, light, largeIconRes, smallIconRes);
		Log.d(tag, "SetRepeatingNotification id: " + id) ;
	}
	
	
	/**
	 * Builds the broadcast Intent and arms one wall-clock alarm for it.
	 */
	private static void SetNotification_System(int id, long delay, String title, String msg, String ticker, int sound, int vibrate, int light, String largeIconRes,	String smallIconRes )
	{
		Context context = UnityPlayer.currentActivity;
	    AlarmManager am =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    
	    Intent intent = new Intent(context,UnityNotificationManager.class);
	    intent.putExtra("ticker", ticker);
	    intent.putExtra("title", title);
	    intent.putExtra("message", msg);
	    intent.putExtra("id", id);
	    // Only exactly 1 turns a flag on; 0, 2 or -1 all give false.
	    intent.putExtra("sound", sound == 1 ? true : false);
	    intent.putExtra("vibrate", vibrate == 1 ? true : false);
	    intent.putExtra("lights", light == 1 ? true : false);
	    intent.putExtra("l_icon", largeIconRes);
	    intent.putExtra("s_icon", smallIconRes);
	    
	    // FLAG_UPDATE_CURRENT with the id as request code means a second call with the same id
	    // reuses the PendingIntent and replaces its extras. AlarmManager then replaces the earlier
	    // alarm, so the last call for an id wins.
	    PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    // RTC_WAKEUP counts from wall-clock time and wakes the device. With delay 5000 the alarm
	    // fires about 5 s after now.
	    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi); 
	}
	
	/**
	 * Same Intent as the one-shot path; only the alarm call differs.
	 */
	private static void SetRepeatingNotification_System(int id, long delay, String title, String msg, String ticker, long repeatTime, int sound, int vibrate, int light, String largeIconRes,	String smallIconRes)
	{
		Context context = UnityPlayer.currentActivity;
	    AlarmManager am =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    
	    Intent intent = new Intent(context,UnityNotificationManager.class);
	    intent.putExtra("ticker", ticker);
	    intent.putExtra("title", title);
	    intent.putExtra("message", msg);
	    intent.putExtra("id", id);
	    intent.putExtra("sound", sound == 1 ? true : false);
	    intent.putExtra("vibrate", vibrate == 1 ? true : false);
	    intent.putExtra("lights", light == 1 ? true : false);
	    intent.putExtra("l_icon", largeIconRes);
	    intent.putExtra("s_icon", smallIconRes);
	    
	    
	    PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    // First fire is now + delay, then every repeatTime ms. With delay 1000 and repeatTime
	    // 60000 that is 1 s from now and then once a minute.
	    am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, repeatTime, pi);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onReceive(Context context, Intent intent){
	  
		// Runs when an alarm from SetNotification_System or SetRepeatingNotification_System
		// delivers its Intent; every field is read back from the extras written there.
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	  
		String ticker = intent.getStringExtra("ticker");
	    String title = intent.getStringExtra("title");
	    String msg = intent.getStringExtra("message");
	    String smallIcon = intent.getStringExtra("s_icon");
	    String largeIcon = intent.getStringExtra("l_icon");
	    
	    Boolean sound = intent.getBooleanExtra("sound", false);
	    Boolean vibrate = intent.getBooleanExtra("vibrate", false);
	    Boolean lights = intent.getBooleanExtra("lights", false);
	    
	    // A missing id falls back to 0, so the notification would be posted under id 0.
	    int id = intent.getIntExtra("id", 0);
	    
	    Log.d(tag, "Alarm  Recieved id! " + id) ;
	    
	    Resources res = context.getResources();
	    
	    Class<?> klazz = null;
	    try {
	    	// The tap target is looked up by name; if that class cannot be loaded, nothing is
	    	// posted for this alarm.
	    	klazz = Class.forName("com.ralvimex.xj4krcbt.MainActivity");
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	        return;
	    }
	    
	    PendingIntent pendingIntent  = PendingIntent.getActivity(context,0, new Intent(context, klazz), 0);
	    
	    Notification.Builder builder = new Notification.Builder(context);
	    builder.setContentIntent(pendingIntent)
          .setWhen(System.currentTimeMillis()).setAutoCancel(true)
          .setContentTitle(title).setContentText(msg);
	    
	    // ticker is the flashing worlds that apear on the status bar
	    if (ticker != null && ticker.length() > 0) {
		      builder.setTicker(ticker);
	    }
	    

	    // An empty, missing or unknown icon name gives the app's icon, as a notification needs a small icon.
	    int smallIconId = context.getApplicationInfo().icon;
	    if (smallIcon != null && smallIcon.length() > 0) {
	    	int iconId = res.getIdentifier(smallIcon, "drawable", context.getPackageName()); 
	    	if (iconId != 0) smallIconId = iconId;
	    }
	    // A notification needs a small icon, so the app icon is kept unless a name resolves to a
	    // drawable id other than 0.
	    builder.setSmallIcon(smallIconId);

	    // The large icon is set only when a name is given; unlike the small icon, it has no
	    // fallback.
	    if (largeIcon != null && largeIcon.length() > 0) {
	    	int iconId = res.getIdentifier(largeIcon, "drawable", context.getPackageName());
	    	Bitmap bitmap = BitmapFactory.decodeResource(res , iconId);
	    	builder.setLargeIcon(bitmap);
	    }


	    if (sound) {
	    	builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	    }

	    if (vibrate){
	    	// The pattern is: wait 1000 ms, then vibrate for 1000 ms.
	    	builder.setVibrate(new long[] { 1000, 1000 });
	    }

	    if (lights) {
	    	// LED on for 3000 ms, then off for 3000 ms.
	    	builder.setLights(0xff00ff00, 3000, 3000);
	    }

	    // notify with an id that is already shown replaces that notification, so a repeating alarm
	    // updates one entry rather than stacking.
	    mNM.notify(id, builder.build());
	    
	    Log.d(tag, "NotificationManager  Notify id! " + id) ;
	}
	
	public static void CancelNotification(int uniqueID)
	{
		CancelNotification_System(uniqueID);
		Log.d(tag, "CancelNotification id " + uniqueID) ;
	}
	
	/**
	 * Cancels only the pending alarm, not a notification already shown.
	 */
	private static void CancelNotification_System(int uniqueID)
	{
		Context context = UnityPlayer.currentActivity;
		AlarmManager am =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent(context,UnityNotificationManager.class);
		// PendingIntent matching ignores extras, so a bare Intent for this receiver plus the same
		// request code finds the alarm armed by the Set* methods.
		PendingIntent pi = PendingIntent.getBroadcast(context, uniqueID, intent, 0);

		am.cancel(pi);
	}

	public static void EnableNotification() {
		Log.d(tag, "EnableNotification");
		Activity currentActivity = UnityPlayer.currentActivity;
		if (currentActivity == null) {
			Log.d(tag, "EnableNotification currentActivity is null");
			return;
		}
		
		// The base context is used both for the permission check and, later, to start the settings
		// screen.
		final Context context = currentActivity.getBaseContext();
		
		// When notifications are already allowed, no dialog is shown.
		if (_IsNotificationEnabel(context)) {
			Log.d(tag, "IsNotificationEnable true");
			return;
		}

		Log.d(tag, "IsNotificationEnable false");
		Log.d(tag, "Open AlertDialog");
		AlertDialog.Builder b = new AlertDialog.Builder(currentActivity);
		b.setTitle("提示");
		b.setMessage("检测到您还没有打开通知，没有打开会收不到游戏相关通知，是否去打开？");
		// The positive button opens this app's system settings; the negative button has no
		// listener and only dismisses the dialog.
		b.setPositiveButton("去打开", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				_EnableNotificationSetting(context);
			}
		});
		b.setNegativeButton("暂不打开", null);

		AlertDialog d = b.create();
		// The window type is set before show() so it takes effect: an application window over the
		// activity, as apps may no longer add toast windows themselves.
		d.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		d.show();
	}

	public static boolean IsNotificationEnable() {
		Activity currentActivity = UnityPlayer.currentActivity;
		if (currentActivity == null) {
			Log.d(tag, "IsNotificationEnable currentActivity is null");
			return false;
		}
		
		Context context = currentActivity.getBaseContext();
		return _IsNotificationEnabel(context);		
	}
	
	/**
	 * Below KitKat there is no per-app check, so the method reports true.
	 */
	@SuppressLint("NewApi")
	private static boolean _IsNotificationEnabel(final Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return _IsNotificationEnable_SDK19(context);
		}
		return true;
	}
	
	
	private static void _EnableNotificationSetting(final Context context) {
		Log.d(tag, "EnableNotificationSetting");
		final Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on a base context,
		// not on an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// GINGERBREAD and later use the public app-details action; FROYO and earlier use the
		// settings class directly with a package-name extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
		}
		context.startActivity(intent);
	}
	
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static boolean _IsNotificationEnable_SDK19(final Context context) {
		AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		
		try {
			Class<?> appOpsClass = null;
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			// OP_POST_NOTIFICATION is not public API, so it is read by reflection; checkOpNoThrow
			// is looked up the same way.
			Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
			Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
			
			// The field is static, so the object passed to get is ignored.
			int value = (Integer) opPostNotificationValue.get(Integer.class);
			// A result of 0 is AppOpsManager.MODE_ALLOWED; any other mode counts as disabled.
			return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == 0);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached only when the reflection throws; the check then reports enabled, so no prompt is
		// shown.
		return true;
	}
	
	public static void WakeupXGService() {
		Log.d(tag, "WakeupXGService");
		Activity currentActivity = UnityPlayer.currentActivity;
		if (currentActivity == null) {
			Log.d(tag, "WakeupSGService currentActivity is null");
			return;
		}
		
		// The wake-up broadcast is sent only when the named service is not found among running
		// services.
		boolean isXGServiceExist = _IsXGServiceExist(currentActivity);
		if (!isXGServiceExist) {
			Log.d(tag, "XGService is not Exist!");
			Intent intent = new Intent("com.ralvimex.xj4krcbt.action.WAKEUP_XGSERVICE");
			currentActivity.sendBroadcast(intent);
		}
	}
	
	public static boolean IsSGServiceAlive() {
		Activity currentActivity = UnityPlayer.currentActivity;
		if (currentActivity == null) {
			Log.d(tag, "IsSGServiceAlive currentActivity is null");
			return false;
		}
		
		return _IsXGServiceExist(currentActivity);
	}
	
	private static boolean _IsXGServiceExist(Context context) {
		// The class name must match the running service's class exactly.
		String xgServiceName = "com.tencent.android.tpush.service.XGPushServiceV3";
		return _IsServiceExist(context, xgServiceName);
	}
	
	private static boolean _IsServiceExist(Context context, String serviceName) {
		boolean ret = false;
		// Integer.MAX_VALUE asks for every running service. From Android 8.0 this call returns
		// only the app's own services.
		List<RunningServiceInfo> runningServices =
				((ActivityManager) context.getSystemService(
						Context.ACTIVITY_SERVICE))
				.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < runningServices.size(); ++i) {
			// Stops at the first match; an empty list gives false.
			if (runningServices.get(i).service.getClassName().toString().equals(serviceName)) {
				ret = true;
				break;
			}
		}
		
		return ret;
	}
}
