package com.evdetix.myGame.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Gives the device a lasting open id, kept in the app's preferences: ANDROID_ID where the device
 * has a usable one, else a random 64-bit hex value.
 */
public class OpenUDID_manager {
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	// the ANDROID_ID that many devices of one model shared
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

	private static String s_openUDID = null;
	private static boolean s_bInitialized = false;

	public static void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String openUDID = prefs.getString(PREF_KEY, null);
		if (openUDID == null) {
			openUDID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (openUDID == null || openUDID.length() == 0 || openUDID.equals(BROKEN_ANDROID_ID))
				openUDID = new BigInteger(64, new SecureRandom()).toString(16);
			prefs.edit().putString(PREF_KEY, openUDID).commit();
		}
		s_openUDID = openUDID;
		s_bInitialized = true;
	}

	public static boolean isInitialized() {
		return s_bInitialized;
	}

	public static String getOpenUDID() {
		return s_openUDID;
	}
}
