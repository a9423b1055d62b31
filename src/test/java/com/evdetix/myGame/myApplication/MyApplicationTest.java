/*
 * Robolectric tests for the application layer. They cover the persisted open id, the hourly
 * reminder from scheduled alarm through notification to cancel, and the analytics item's log lines
 * from start to exit. State is read through Robolectric shadows of the system services.
 */
package com.evdetix.myGame.myApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evdetix.myGame.OpenUDID.OpenUDID_manager;
import com.evdetix.myGame.alarmmanager.Alarm;
import com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi.LaunchActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void openIdStaysAcrossSyncs() {
		// The second sync must read the stored id back, not create a new one.
		OpenUDID_manager.sync(app);
		String first = OpenUDID_manager.getOpenUDID();
		assertFalse(first.isEmpty());
		OpenUDID_manager.sync(app);
		assertEquals(first, OpenUDID_manager.getOpenUDID());
	}

	@Test
	public void reminderAlarmIsSetOnNotifiesAndIsCancelledOff() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Alarm.turnOn(true);
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
		// Exactly one alarm with a one-hour interval must be scheduled after turning on.
		assertEquals(1, set.size());
		assertEquals(AlarmManager.INTERVAL_HOUR, set.get(0).getIntervalMs());

		// the system hands the alarm's intent to the receiver that the manifest declares
		Intent fired = shadowOf(set.get(0).operation).getSavedIntent();
		// Runs the receiver by hand with the alarm's saved intent. The next assertion checks that
		// the manifest maps that intent's component to Alarm.
		new Alarm().onReceive(app, fired);
		assertEquals(Alarm.class.getName(), app.getPackageManager().getReceiverInfo(fired.getComponent(), 0).name);
		Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals(LaunchActivity.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

		Alarm.turnOn(false);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void analyticsStartsWithTheAppAndHearsTheExit() {
		// Depends on log order since app start: the umeng item logs its debug-mode setting first,
		// then init, and the exit call adds a third line.
		assertEquals("setDebugMode false", ShadowLog.getLogsForTag("UMGameAgent").get(0).msg);
		assertTrue(ShadowLog.getLogsForTag("UMGameAgent").get(1).msg.startsWith("init "));
		MyApplication.myApplicationOnExit(Robolectric.buildActivity(Activity.class).get());
		assertEquals("onKillProcess", ShadowLog.getLogsForTag("UMGameAgent").get(2).msg);
	}
}
