/*
 * Stand-in for the Xiaomi game-center SDK (sign-in and billing), which is not rebuilt: no server is
 * reached. Login answers success with an account it makes, pay answers unpaid (-18003); a test's
 * own call to setNextLoginCode or setNextPayCode sets the next answer. Answers reach the listener
 * on the main thread, as the SDK's do.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.Random;
import java.util.UUID;

public class MiCommplatform {
	private static final String TAG = "MiCommplatform";
	private static MiCommplatform instance;
	private static int nextLoginCode = 0;
	private static int nextPayCode = -18003;

	private final Context context;
	private final Handler mainThread = new Handler(Looper.getMainLooper());

	private MiCommplatform(Context context) {
		this.context = context;
	}

	public static void Init(Context context, MiAppInfo appInfo) {
		instance = new MiCommplatform(context);
		Log.i(TAG, "Init " + context.getPackageName());
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	/** A test's own call: the code that the next login answers. */
	public static void setNextLoginCode(int code) {
		nextLoginCode = code;
	}

	/** A test's own call: the code that the next pay answers. */
	public static void setNextPayCode(int code) {
		nextPayCode = code;
	}

	public void update_screen_orientation(ScreenOrientation orientation) {
		Log.i(TAG, "update_screen_orientation " + orientation);
	}

	public void miLogin(Activity activity, final OnLoginProcessListener listener) {
		final int code = nextLoginCode;
		nextLoginCode = 0;
		final MiAccountInfo account = code == 0
				? new MiAccountInfo(1 + new Random().nextInt(Integer.MAX_VALUE), UUID.randomUUID().toString())
				: null;
		Log.i(TAG, "miLogin " + code);
		mainThread.post(new Runnable() {
			public void run() {
				listener.finishLoginProcess(code, account);
			}
		});
	}

	public void miUniPayOnline(Activity activity, MiBuyInfoOnline buyInfo, Bundle roleInfo,
			final OnPayProcessListener listener) {
		final int code = nextPayCode;
		nextPayCode = -18003;
		Log.i(TAG, "miUniPayOnline " + buyInfo.getCpOrderId() + " mibi=" + buyInfo.getMiBi() + " " + roleInfo);
		mainThread.post(new Runnable() {
			public void run() {
				listener.finishPayProcess(code);
			}
		});
	}

	public boolean canOpenEntrancePage() {
		Intent entrance = new Intent("com.xiaomi.sdk.window.SHOW_ACTIVITY");
		return context.getPackageManager().resolveActivity(entrance, 0) != null;
	}
}
