/*
 * Play-time reminder built on one PendingIntent aimed at this receiver. turnOn either schedules it
 * as a repeating wake-up alarm or cancels it. Each time the alarm fires, the system calls
 * onReceive, which posts a notification whose tap opens LaunchActivity. Turning off works because
 * turnOn rebuilds the same PendingIntent, and cancel removes the matching alarm.
 */
package com.evdetix.myGame.alarmmanager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdetix.myGame.myApplication.MyApplication;
import com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi.LaunchActivity;
import com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi.R;

/**
 * Play-time reminder: while on, an hourly alarm that posts a notification opening the launcher.
 */
public class Alarm extends BroadcastReceiver {
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Uses MyApplication.s_instance, so MyApplication.onCreate must have run first. The same
	 * request code and intent let the off call match the alarm that the on call set.
	 */
	public static void turnOn(boolean on) {
		Context context = MyApplication.s_instance;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, Alarm.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The first reminder comes one hour from now rather than at once, then every hour after
		// that.
		if (on)
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, alarm);
		else
			alarmManager.cancel(alarm);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PendingIntent launch = PendingIntent.getActivity(context, 0, new Intent(context, LaunchActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentIntent(launch)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id makes a new reminder replace one still shown instead of stacking, and
		// auto-cancel removes it once tapped.
		manager.notify(NOTIFICATION_ID, notification);
	}
}
