/*
 * Shows a full-screen landscape launch page, then after 500 ms passes two callbacks to
 * MyApplication.killBgProcesses, which picks one of them. The not-found callback finishes this
 * activity and starts LogoActivity or JigsawActivity. The found callback shows a dialog whose
 * positive button finishes the activity. Each lifecycle event is also forwarded to MyApplication.
 */
package com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.evdetix.myGame.game.jigsaw.JigsawActivity;
import com.evdetix.myGame.myApplication.MyApplication;

public class LaunchActivity extends Activity  {
	/**
	 * Static, so it lasts across instances for the whole process; the logo path can therefore run
	 * at most once per process.
	 */
	private static Boolean s_bHasBeenRun = false;

	private ActivityManager CurrentActivityManager = null;

	/**
	 * The positive button closes the launch activity; the negative button only lets the dialog
	 * close.
	 */
	private DialogInterface.OnClickListener exitOK_NOWindows = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			switch (which)
			{
			case DialogInterface.BUTTON_POSITIVE:
				Log.d("LaunchActivity", "");
				LaunchActivity.this.finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};

	private Runnable m_runningTrainerNotFound = new Runnable()
	{
		@Override
		public void run()
		{
			Log.w(toString(), "m_runningTrainerNotFound");
			// Finishing, starting activities and showing dialogs belong on the UI thread, so each
			// callback posts its work there, whichever thread calls it.
			LaunchActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// finish() takes effect after this runnable returns, so the startActivity
					// calls below still launch the next screen.
					LaunchActivity.this.finish();
					// The logo path needs the native library loaded and a first run. A second
					// launch in the same process skips the logo and goes straight to
					// JigsawActivity.
					if(MyApplication.s_bSoLoaded && !s_bHasBeenRun)
					{
						s_bHasBeenRun = true;
						// 有Logo
						if (android.os.Build.CPU_ABI.equals("armeabi-v7a") && android.os.Build.VERSION.SDK_INT >= 14 
								&& !MyApplication.isUserAMonkey()
								&& !MyApplication.isEmulator() 
								&& !MyApplication.getOutOfMemory())
							LaunchActivity.this.startActivity(new Intent(LaunchActivity.this, LogoActivity.class));
						else
							LaunchActivity.this.startActivity(new Intent(LaunchActivity.this, JigsawActivity.class));
					}
					else
					{
						LaunchActivity.this.startActivity(new Intent(LaunchActivity.this, JigsawActivity.class));
					}
				}
			});
		}
	};

	private Runnable m_runningTrainerFound = new Runnable()
	{
		@Override
		public void run()
		{
			Log.w(toString(), "m_runningTrainerFound");
			LaunchActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					AlertDialog isExit = new AlertDialog.Builder(LaunchActivity.this).create();
					isExit.setMessage("");
					isExit.setButton("", exitOK_NOWindows);
					// With no cancel and no outside-touch dismissal, the button is the only way to
					// leave the dialog.
					isExit.setCancelable(false);
					isExit.setCanceledOnTouchOutside(false);
					isExit.show();
				}
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// 取消状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// setContentView runs after requestWindowFeature, which Android requires before any
		// content is added.
		setContentView(R.layout.launchpage);
		MyApplication.myActivityOnCreate(this);

		// The Handler is created here on the main thread, so the delayed runnable also runs on the
		// main thread.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				MyApplication.killBgProcesses(
					m_runningTrainerNotFound, 
					m_runningTrainerFound);
			}
		}, 500);

		Log.e("LaunchActivity", "LaunchActivity: 1111111111111111111111111111");

		try
		{
			CurrentActivityManager = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();
		}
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
        Log.w("LaunchActivity", "onPause");
    	super.onPause();
    	MyApplication.myActivityOnPause(this);
    }
    
    @Override
    protected void onResume()
    {
        Log.w("LaunchActivity", "onResume");
        super.onResume();
        MyApplication.myActivityOnResume(this);
    }
}
