/*
 * Runs once per process before any activity. It records the instance and the debuggable flag,
 * tries to load the native game library, fills SharedManager's device fields, and builds the SDK
 * item list. Afterwards each activity passes its lifecycle through the static myActivityOn methods
 * to every item. The remaining static helpers give the game checks on the device, memory and other
 * running processes. Alarm and the ActivityManager helpers read s_instance, so they depend on
 * onCreate having run.
 */
package com.evdetix.myGame.myApplication;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.evdetix.myGame.OpenUDID.OpenUDID_manager;
import com.evdetix.myGame.sdkItem.AbstractSdkItem;
import com.evdetix.myGame.sdkItem.umengGameItem;
import com.evdetix.sdkbridge.SharedManager;

import java.util.Arrays;
import java.util.List;

/**
 * The application: loads the game library, fills the device info that SharedManager hands the
 * game, and passes every activity's lifecycle on to the SDK items.
 */
public class MyApplication extends Application {
	public static boolean s_bDebuggable = false;
	public static boolean s_bSoLoaded = false;
	public static MyApplication s_instance = null;

	/**
	 * Empty until onCreate fills it, so lifecycle calls made earlier reach no item.
	 */
	private static AbstractSdkItem[] s_sdkItems = {};

	// package names of known memory-editing cheat tools
	private static final List<String> CHEAT_TOOLS = Arrays.asList(
		"com.cih.game_cih",
		"com.cih.gamecih2",
		"org.sbtools.gamehack",
		"cn.mc.sq",
		"cn.maocai.gamekiller",
		"com.huluxia.gametools");

	@Override
	public void onCreate() {
		super.onCreate();
		s_instance = this;
		s_bDebuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		// A missing or broken library arrives as an Error, not an Exception, hence the Throwable
		// catch. The failure is logged and recorded in s_bSoLoaded instead of ending the app.
		try {
			System.loadLibrary("game");
			s_bSoLoaded = true;
		} catch (Throwable ex) {
			Log.e("MyApplication", "game library not loaded: " + ex.getMessage());
			s_bSoLoaded = false;
		}

		// Stores or reads back the persisted open id, so OpenUDID_manager.getOpenUDID has a value
		// from here on.
		OpenUDID_manager.sync(this);
		SharedManager.osValue = "android";
		SharedManager.osVersion = Build.VERSION.RELEASE;
		SharedManager.sequence = Build.SERIAL;
		SharedManager.macAddress = getMacAddress();
		SharedManager.ua = System.getProperty("http.agent", "");
		SharedManager.acode = String.valueOf(Build.VERSION.SDK_INT);

		s_sdkItems = new AbstractSdkItem[] { umengGameItem.create() };
		for (AbstractSdkItem item : s_sdkItems)
			item.init(this, getApplicationInfo());
	}

	private String getMacAddress() {
		String mac = null;
		try {
			WifiInfo info = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
			if (info != null)
				mac = info.getMacAddress();
		} catch (Exception ex) {
			Log.e("MyApplication", "no mac address: " + ex.getMessage());
		}
		// Gives "" instead of null when Wi-Fi returns no info or the lookup throws, so
		// SharedManager.macAddress is never set to null here.
		return mac == null ? "" : mac;
	}

	public static void SetCurrentContext(Context context) {
		umengGameItem.create().myContext(context);
	}

	public static void myActivityOnCreate(Activity activity) {
		for (AbstractSdkItem item : s_sdkItems)
			item.OnCreate(activity);
	}

	public static void myActivityOnStart(Activity activity) {
		for (AbstractSdkItem item : s_sdkItems)
			item.OnStart(activity);
	}

	public static void myActivityOnStop(Activity activity) {
		for (AbstractSdkItem item : s_sdkItems)
			item.OnStop(activity);
	}

	public static void myActivityOnPause(Activity activity) {
		for (AbstractSdkItem item : s_sdkItems)
			item.OnPause(activity);
	}

	public static void myActivityOnResume(Activity activity) {
		for (AbstractSdkItem item : s_sdkItems)
			item.OnResume(activity);
	}

	public static void myApplicationOnExit(Activity activity) {
		for (AbstractSdkItem item : s_sdkItems)
			item.OnExit(activity);
	}

	private static ActivityManager getActivityManager() {
		return (ActivityManager) s_instance.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * On a worker thread: kills other apps' background processes, then runs found when a known
	 * cheat tool is still running, else notFound. Both run on that thread.
	 */
	public static void killBgProcesses(final Runnable notFound, final Runnable found) {
		new Thread(new Runnable() {
			public void run() {
				ActivityManager am = getActivityManager();
				String ownPackage = s_instance.getPackageName();
				boolean bFound = false;
				List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
				// getRunningAppProcesses may return null. That case is treated as no processes, so
				// notFound runs.
				if (processes != null) {
					for (ActivityManager.RunningAppProcessInfo process : processes) {
						// Each process except this app's own gets a kill request. bFound comes
						// from the same list, taken before any kill, whatever each kill call did.
						if (!process.processName.equals(ownPackage))
							am.killBackgroundProcesses(process.processName);
						if (CHEAT_TOOLS.contains(process.processName))
							bFound = true;
					}
				}
				if (bFound)
					found.run();
				else
					notFound.run();
			}
		}).start();
	}

	public static boolean isUserAMonkey() {
		return ActivityManager.isUserAMonkey();
	}

	public static boolean isEmulator() {
		// True as soon as any one build field matches a known emulator pattern. A device matching
		// none of these returns false.
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}

	public static boolean getOutOfMemory() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		getActivityManager().getMemoryInfo(memoryInfo);
		// lowMemory is the system's flag that available memory has fallen to its low-memory
		// threshold.
		return memoryInfo.lowMemory;
	}
}
