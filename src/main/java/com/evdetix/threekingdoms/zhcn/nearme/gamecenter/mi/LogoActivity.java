/*
 * Splash screen. It shows the app icon fullscreen in landscape for two seconds, then starts
 * GameActivity and finishes itself so Back does not return here. Its lifecycle is passed to
 * MyApplication like any other activity.
 */
package com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evdetix.myGame.myApplication.MyApplication;

public class LogoActivity extends Activity {
	private static final int LOGO_TIME = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.icon);
		setContentView(logo);
		MyApplication.myActivityOnCreate(this);

		// The Handler belongs to the main thread, so the runnable runs there after LOGO_TIME
		// milliseconds.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				LogoActivity.this.startActivity(new Intent(LogoActivity.this, GameActivity.class));
				LogoActivity.this.finish();
			}
		}, LOGO_TIME);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		MyApplication.myActivityOnStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		MyApplication.myActivityOnStop(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MyApplication.myActivityOnPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MyApplication.myActivityOnResume(this);
	}
}
