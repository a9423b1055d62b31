package com.evdetix.myGame.sdkItem;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * One SDK wired into the app: MyApplication calls init once at start, then hands it every
 * activity's lifecycle and the exit.
 */
public abstract class AbstractSdkItem {
	public abstract void init(Context applicationContext, ApplicationInfo ai);

	public void OnCreate(Activity activity) {
	}

	public abstract void OnStart(Activity activity);

	public abstract void OnStop(Activity activity);

	public abstract void OnPause(Activity activity);

	public abstract void OnResume(Activity activity);

	public abstract void OnExit(Activity activity);
}
